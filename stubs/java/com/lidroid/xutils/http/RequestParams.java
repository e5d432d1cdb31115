// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http): the text and file fields of a
// request body.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {

    /**
     * Only body fields are held; unlike xUtils, this stub has no query-string parameters and no
     * headers.
     */
    private final List<String[]> texts = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        texts.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        files.add(new Object[]{name, file, mimeType});
    }

    /** The request body: multipart when a file was added, else a URL-encoded form. */
    public RequestBody toBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] t : texts) {
                form.add(t[0], t[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] t : texts) {
            multipart.addFormDataPart(t[0], t[1]);
        }
        for (Object[] f : files) {
            File file = (File) f[1];
            multipart.addFormDataPart((String) f[0], file.getName(),
                    RequestBody.create(file, MediaType.parse((String) f[2])));
        }
        return multipart.build();
    }
}
