/*
 * Offers a choice of which 证件 to add and opens the matching add screen when its option is tapped.
 * Options are hidden for kinds already held, per the static haveJSZ and haveSFZ flags on
 * MineZhengjianActivity. tv_xsz is never hidden here, so that kind can always be added again.
 */
package com.lanleza.cheguansuo.mine;

import android.content.Intent;
import android.view.View;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;

public class SelectZhengjianActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setColorStatus("#000000");
		setContentView(R.layout.cheguansuo_activity_select_zhengjian);
		setBgWhite();
		settTitle("选择添加证件类型");
	}

	@Override
	public void findViewById() {
		if (MineZhengjianActivity.haveJSZ) {
			getView(R.id.tv_jsz).setVisibility(View.GONE);
		}
		if (MineZhengjianActivity.haveSFZ) {
			getView(R.id.tv_sfz).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids not listed fall through to default and do nothing beyond super.onClick.
		switch (v.getId()) {
		case R.id.tv_jsz:
			startActivity(new Intent(SelectZhengjianActivity.this, AddJiaShiZhengActivity.class));
			break;
		case R.id.tv_xsz:
			startActivity(new Intent(SelectZhengjianActivity.this, AddXingShiZhengctivity.class));
			break;
		case R.id.tv_sfz:
			startActivity(new Intent(SelectZhengjianActivity.this, AddShenFenZhengActivity.class));
			break;
		default:
			break;
		}
	}
}
