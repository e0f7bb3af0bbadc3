/*
 * ARouter degrade service registered at /app/process; when navigation finds no matching route,
 * onLost logs the missing path and warns the user, while init only logs at verbose level.
 */
package app.navigation;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.launcher.ARouter;

import app.util.AppUtils;
import app.util.Logger;

@Route(path = "/app/process")
public class DegradeServiceImpl implements DegradeService {

    @Override
    public void onLost(Context context, Postcard postcard) {
        Logger.d(ARouter.logger.getDefaultTag(), "onLost : " + postcard.getPath());
        // The toast uses AppUtils' context rather than the context ARouter passes in.
        Toast.makeText(AppUtils.getContext(), "没有找到页面", Toast.LENGTH_LONG).show();
    }

    @Override
    public void init(Context context) {
        Logger.v(ARouter.logger.getDefaultTag(), "DegradeService init");
    }
}
