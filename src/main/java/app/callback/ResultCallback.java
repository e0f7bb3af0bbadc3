/*
 * Single-method callback delivering a successful result of type T.
 */
package app.callback;

public interface ResultCallback<T>{
    void onSuccess(T result);
}
