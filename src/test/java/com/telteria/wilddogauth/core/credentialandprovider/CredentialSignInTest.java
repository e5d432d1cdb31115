/*
 * Signs in with QQ, WeiXin and Weibo credentials in turn through signInWithCredential. It checks
 * each user's provider id and that the last sign-in becomes the current user. It also checks that
 * signing in again with the same QQ token returns the same account.
 */
package com.telteria.wilddogauth.core.credentialandprovider;

import com.telteria.wilddogauth.Library;
import com.telteria.wilddogauth.TelteriaAuth;
import com.telteria.wilddogauth.model.TelteriaUser;

import org.junit.Test;

import standin.ServerTest;

import static com.telteria.wilddogauth.Library.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class CredentialSignInTest extends ServerTest {

    @Test
    public void signsInWithQqWeixinAndWeibo() {
        TelteriaAuth auth = Library.start();
        TelteriaUser qq = await(auth.signInWithCredential(new QQAuthCredential("qq-token-1"))).getTelteriaUser();
        TelteriaUser weixin = await(auth.signInWithCredential(new WeiXinAuthCredential("wx-code-1"))).getTelteriaUser();
        TelteriaUser weibo = await(auth.signInWithCredential(new WeiboAuthCredential("wb-token-1", "wb-uid-1"))).getTelteriaUser();
        assertEquals("qq", qq.getProviderId());
        assertEquals("weixin", weixin.getProviderId());
        assertEquals("weibo", weibo.getProviderId());
        // Each credential sign-in replaces the current user, so after all three the Weibo user is
        // current.
        assertEquals(weibo.getUid(), auth.getCurrentUser().getUid());
        // Different providers give different accounts.
        assertNotEquals(qq.getUid(), weixin.getUid());

        TelteriaUser again = await(auth.signInWithCredential(new QQAuthCredential("qq-token-1"))).getTelteriaUser();
        // The same QQ token maps to the same uid, so a repeat sign-in finds the existing account
        // instead of making a new one.
        assertEquals(qq.getUid(), again.getUid());
    }
}
