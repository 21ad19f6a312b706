/*
 * Holds per-thread request state in a ThreadLocal: a CPU-time baseline and the JDBC connections
 * opened while handling a request. A caller installs an instance with setHttpConnectionEnv and
 * calls recordRequestThreadCpuTime at the start. Later calls to getRequestThreadCpuUseTime then
 * report the CPU time used since that point. The static helpers addConnectionToThread and
 * cleanAllThreadMysqlConns act on the current thread's instance and do nothing when none is set.
 * It also reads JVM-wide heap plus non-heap memory use and the CPU time of any given thread.
 */
package com.baidu.bae.api.util;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class HttpConnectionEnv {
	public final static String CPU_TIME_HEADER = "X-ITEM-CPU-TIME";
	public final static String CPU_TIME_HEADER_INTERNAL = "CPU_TIME_INTERNAL";

	public final static String PEAK_MEMORY_HEADER = "X-ITEM-PEAK-MEMORY";

	public final static String ITEM_MEMORY_HEADER = "X-ITEM-MEMORY";

	public final static String GROUP_TYPE_PUBLIC = "public";
	public final static String GROUP_TYPE_PUBLIC_ONE = "one_public";
    public final static String GROUP_TYPE_KEY = "group.type";

	/**
	 * The value -1 means no baseline has been recorded yet, and getRequestThreadCpuUseTime returns
	 * 0 until recordRequestThreadCpuTime has set one.
	 */
	private long lastThreadCpuTime = -1;

	private List<Connection> mysqlConnections = new ArrayList<Connection>();

	@SuppressWarnings("restriction")
	private static ThreadLocal<HttpConnectionEnv> httpConnEnvLocal = new ThreadLocal<HttpConnectionEnv>();

	public static HttpConnectionEnv getHttpConnectionEnv() {
		return httpConnEnvLocal.get();
	}

	public static void setHttpConnectionEnv(HttpConnectionEnv httpConnEnv) {
		httpConnEnvLocal.set(httpConnEnv);
	}

	/**
	 * 这个函数用于获取本次请求消耗的CPU时间，返回的单位是纳妙
	 */
	public long getRequestThreadCpuUseTime() {
		ThreadMXBean mxBean = ManagementFactory.getThreadMXBean();
		long currentThreadCpuTime = mxBean.getCurrentThreadCpuTime();
		// Returns 0 with no baseline or when the clock has not moved forward; in that case the
		// baseline is left unchanged.
		if (lastThreadCpuTime == -1 || currentThreadCpuTime <= lastThreadCpuTime) {
			return 0;
		}
		long useCpuTime = currentThreadCpuTime - lastThreadCpuTime;
		// Moving the baseline makes each call report only the increment since the previous one.
		// For example, a baseline of 5,000,000 ns and a current reading of 12,000,000 ns returns
		// 7,000,000 and moves the baseline to 12,000,000.
		lastThreadCpuTime = currentThreadCpuTime;
		return useCpuTime;
	}


	public long getRequestCpuUseTimeInMs() {
		long nanoSeconds = getRequestThreadCpuUseTime();
		// Integer division truncates, so 7,900,000 ns gives 7 ms; like the nanosecond call, this
		// also advances the baseline.
		return nanoSeconds / 1000000L;
	}
	

	public void recordRequestThreadCpuTime() {
		ThreadMXBean mxBean = ManagementFactory.getThreadMXBean();
		lastThreadCpuTime = mxBean.getCurrentThreadCpuTime();
	}

	public long getLastThreadCpuTime() {
		return lastThreadCpuTime;
	}

	public static long getCpuUseTimeForThread(Thread t) {
		ThreadMXBean mxBean = ManagementFactory.getThreadMXBean();
		return mxBean.getThreadCpuTime(t.getId());
	}

	public static long getTotalMemeoryUsage() {
		MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();

		MemoryUsage heapMemoryUsage = memoryMxBean.getHeapMemoryUsage();
		MemoryUsage nonHeapMemUsage = memoryMxBean.getNonHeapMemoryUsage();
		// Sums the used bytes of the heap and non-heap pools for the whole JVM, not just the
		// current request.
		return heapMemoryUsage.getUsed() + nonHeapMemUsage.getUsed();

	}


	public static void addConnectionToThread(Connection connection) {
		HttpConnectionEnv httpConnEnv = getHttpConnectionEnv();
		if (httpConnEnv != null) {
			httpConnEnv.addConnection(connection);
		}
	}

	public void addConnection(Connection connection) {
		mysqlConnections.add(connection);
	}

	public List<Connection> getMysqlConnections() {
		// Returns the live list, so changes the caller makes affect what cleanAllMysqlConnections
		// will close.
		return mysqlConnections;
	}

	public void cleanAllMysqlConnections() {
		// Connections that are already closed are skipped. A failure on one is printed and the
		// loop continues with the rest. The list is not emptied, so a later call revisits the same
		// connections.
		for(Connection conn : mysqlConnections){
			try{
				if(!conn.isClosed()){
					conn.close();
				}
			} catch (Exception e){
				System.out.println("****Close connection failed in HttpConnEnv");
			}

		}
	}

	public static void cleanAllThreadMysqlConns(){
		HttpConnectionEnv httpConnEnv = getHttpConnectionEnv();
		if (httpConnEnv != null) {
			httpConnEnv.cleanAllMysqlConnections();
		}
	}
}
