// Stand-in for afinal's FinalHttp (net.tsz.afinal): a working replacement for its file download,
// see net.tsz.afinal.http.HttpHandler.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

    public HttpHandler download(String url, String target, AjaxCallBack<File> callback) {
        return new HttpHandler(url, target, callback);
    }
}
