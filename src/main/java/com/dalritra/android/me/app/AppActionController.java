/*
 * Routes an AppAction to one of the plugins it owns. The constructor registers the callapp,
 * callback-URL and newweb plugins once, each sharing the same AppSessionManager. execAction asks
 * them in that order through filter and runs exec on the first one that accepts. AppActionListener
 * is the callback interface plugins report to.
 */
package com.dalritra.android.me.app;

import java.util.ArrayList;
import java.util.List;

public class AppActionController {

    private final List<AppActionPlugin> actionPluginList = new ArrayList<AppActionPlugin>();
    private final AppSessionManager appSessionManager;
    
    public AppActionController(AppSessionManager  appSessionManager){
        this.appSessionManager = appSessionManager;
        loadAppActionPlugin(actionPluginList, this.appSessionManager);
    }
    
    private void loadAppActionPlugin(List<AppActionPlugin> actionPluginList, AppSessionManager appSessionManager){
        actionPluginList.add(new ActionPluginCallapp(appSessionManager));
        actionPluginList.add(new ActionPluginCallbackUrl(appSessionManager));
        actionPluginList.add(new ActionPluginNewweb(appSessionManager));
    }
    
    public int createRequestCode(){
        // Takes the lower 32 bits of the current time in milliseconds and passes them through
        // Math.abs, so codes change from call to call but can repeat.
        return Math.abs((int)System.currentTimeMillis());
    }
    
    public void execAction(AppAction appAction, AppActionListener actionListener) throws AppActionException {
        AppActionPlugin appActionPlugin = getAppActionPlugin(appAction);
        // With no matching plugin nothing runs, and the listener is never called.
        if (appActionPlugin != null) {
            appActionPlugin.exec(appAction, actionListener);
        }
    }


    public AppActionPlugin getAppActionPlugin(AppAction appAction) {
        AppActionPlugin appActionPlugin = null;
        // List order decides precedence when more than one plugin accepts an action.
        for (int i = 0, len = actionPluginList.size(); i < len; i++) {
            appActionPlugin = actionPluginList.get(i);
            if (appActionPlugin.filter(appAction)) {
                return appActionPlugin;
            }
        }
        return null;
    }
    
    
    public interface AppActionListener {

        public void onActionSuccess(AppAction appAction);

        public void onActionFail(AppAction appAction);

        public void onActionConcel();
        
        public void onActionLocationStart();
        
        public void onActionLocationFail(AppAction appAction);

    }
    
}
