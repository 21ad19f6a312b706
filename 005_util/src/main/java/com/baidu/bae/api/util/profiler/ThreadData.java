/*
 * Holds one thread's open call frames and finished timings for Profiler, each a name-and-time
 * pair.
 */
package com.baidu.bae.api.util.profiler;

public class ThreadData {
    public ProfStack<String[]> profileData = new ProfStack<String[]>();
    public ProfStack<String[]> stackFrame = new ProfStack<String[]>();
    
    public void clear(){
        profileData.clear();
        stackFrame.clear();
    }
}
