/*
 * Times method calls per thread. start pushes a frame holding the method name and the start time
 * in millis onto the thread's stackFrame. end pops that frame, replaces the time with the elapsed
 * millis and pushes it onto profileData. Both calls are skipped unless filter accepts the method,
 * which needs a current RequestEnv and a per-app package_filter system property listing
 * comma-separated name prefixes. A separate thread-local flag and a synchronized set of app names
 * drive needReload.
 */
package com.baidu.bae.api.util.profiler;

import com.baidu.bae.api.util.RequestEnv;

import java.util.HashSet;

public class Profiler {

    private static ThreadLocal<ThreadData> threadData = new ThreadLocal<ThreadData>();
    private static ThreadLocal<Boolean> profiler = new ThreadLocal<Boolean>();
    public static final String PATH = "/profiler";
    public static final String PACKAGE_FILTER = "package_filter";
    public static final long FETCHURL_LIMIT = 9 * 1024 * 1024;
    private static HashSet<String> profilerApps = new HashSet<String>();

    public static void start(String method) {
    	if(!filter(method)){
    		return;
    	}
        long startTime = System.currentTimeMillis();
        String[] frameData = new String[] { method, String.valueOf(startTime) };
        ThreadData data = threadData.get();
        // The ThreadData is created on the first accepted start and kept until clear is called.
        if (null == data) {
            data = new ThreadData();
            threadData.set(data);
        }
        data.stackFrame.push(frameData);
    }
    
    public static boolean filter(String method){
    	RequestEnv env = RequestEnv.getRequestEnv();
    	if(null == env){
    		return false;
    	}
    	// For domain demo this reads @WEBAPP.demo.package_filter. If its value is com.a,com.b, a
    	// method com.b.Foo.run matches the second prefix. Prefixes are not trimmed, so a space
    	// after a comma becomes part of the prefix.
    	String key = RequestEnv.SYS_PROP_APP_PREFIX + env.getAppDomain() + "." + PACKAGE_FILTER;
    	String packageFilter = System.getProperty(key);
    	if(null == packageFilter || packageFilter.trim().length() <= 0){
    		return false;
    	}
    	String[] filters = packageFilter.split(",");
    	for(String s : filters){
    		if(method.startsWith(s)){
    			return true;
    		}
    	}
    	return false;
    }

    public static void end(String method) {
    	if(!filter(method)){
    		return;
    	}
        long endTime = System.currentTimeMillis();
        ThreadData data = threadData.get();
        if (null == data) {
            return;
        }
        // Pairs with the most recent start, so start and end calls have to nest. Slot 1 changes
        // from start time to duration; for example, a start at 1000 and an end at 1250 store 250.
        String[] frameData = data.stackFrame.pop();
        long useTime = endTime - Long.valueOf(frameData[1]);
        frameData[1] = String.valueOf(useTime);
        data.profileData.push(frameData);
    }

    public static ProfStack<String[]> getProfiler() {
        if (null == threadData.get()) {
            return null;
        }
        return threadData.get().profileData;
    }

    public static void clear() {
        if (null == threadData.get()) {
            return;
        }
        threadData.get().clear();
        // Dropping the thread's data makes the next start begin with empty stacks.
        threadData.set(null);
    }
    
    public static boolean isProfiler(String method) {
    		// Constructors and static initializers are never reported as profiled, whatever the
    		// flag says.
    		if("<clinit>".equals(method) || "<init>".equals(method)) {
    			return false;
    		}
        Boolean flag = profiler.get();
        if(null != flag && flag) {
            return true;
        }
        return false;
    }
    
    public static void setProfiler(boolean flag) {
        profiler.set(flag);
    }
    
    // 记录请求时开启过profiler的应用
    public static synchronized void addApp(String appname) {
        profilerApps.add(appname);
    }
    
    public static synchronized void removeApp(String appname) {
        profilerApps.remove(appname);
    }
    
    // 在热加载之前，判断是否应该重载（只在开启或者关闭时重载）
    public static synchronized boolean needReload(String appname){
        // The flag has to have been set on this thread first. The result is true only when the
        // flag differs from whether the app is recorded. With the flag on and the app unrecorded,
        // the app is added and true is returned; the next call gives false. With the flag off and
        // the app recorded, the result is true, but the app is not removed here.
        boolean flag = profiler.get().booleanValue();
        boolean current = profilerApps.contains(appname);
        if(flag)addApp(appname);
        return flag ^ current;
    }
    
}
