// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): the callbacks of a FinalHttp download,
// all called on the main thread. Each does nothing until overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: total bytes (the bytes received so far when the server sends no length). */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: the HTTP status of a refused request, 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
