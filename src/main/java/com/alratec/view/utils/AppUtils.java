/*
 * Static helpers that ask the ActivityManager about the running app: whether the calling process
 * carries a given process name, and whether another package's activity is at the top of the front
 * task. Neither method keeps state; each reads a fresh list from the system service on every call.
 */
package com.alratec.view.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class AppUtils {
	
	/** Don't let anyone instantiate this class. */
    private AppUtils() {
        // Throwing here also stops instantiation through reflection, which can get past the
        // private modifier.
        throw new AssertionError();
    }
    
    /**
     *  判断当前进程是否为指定名称的进程（无法获取进程列表时返回true）
     * @param context
     * @param processName
     * @return boolean
     */
    public static boolean isNamedProcess(Context context ,String processName) {
        // A null context yields false, while a null process list yields true, so callers get true
        // when the system gives no list.
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = actMgr
                    .getRunningAppProcesses();
            if (procList != null) {
                for (ActivityManager.RunningAppProcessInfo procInfo : actMgr
                        .getRunningAppProcesses()) {
                    // A match needs both this process's pid and the given name;
                    // ObjectUtils.isEquals decides the name comparison.
                    if (procInfo.pid == pid
                            && ObjectUtils.isEquals(processName, procInfo.processName)) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     *  判断程序是否在后台运行
     * @param context
     * @return boolean
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is read; true means its top activity belongs to a package
        // other than this app's.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName componentName = taskList.get(0).topActivity;
            if (componentName != null && !componentName.getPackageName().equals(context.getPackageName())) {
                return true;
            }            
        }      
        // A null or empty task list, or a task with no top activity, counts as not in the
        // background.
        return false;
    }
}
