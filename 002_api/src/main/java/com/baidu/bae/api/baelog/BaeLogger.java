package com.baidu.bae.api.baelog;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BaeLogger {
    /**
     * Every caller shares this one java.util.logging logger, because all BaeLogger instances use
     * the same static field.
     */
    private static Logger logger = Logger.getLogger("BAE_LOCAL_SDK_LOGGER");
    private static BaeLogger instance;
    
    private BaeLogger(){
    }
    
    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static BaeLogger getLogger(){
        if(null == instance){
            instance = new BaeLogger();
        }
        return instance;
    }
    
    /**
     * 记录日志
     * @param level 日志记录等级，应该是BaeLevel定义的值中的一个
     * @param message 日志信息
     * @param e 异常等日志信息
     */
    public void log(int level,String message,Throwable e){
        // The levels map as DEBUG to FINE, FATAL to SEVERE, NOTICE to INFO, TRACE to CONFIG and
        // WARNING to WARNING. Any other value, such as 3 or a combined 6, falls to FINE. With the
        // default INFO threshold of java.util.logging, DEBUG, TRACE and unknown levels produce no
        // output until the logger level is lowered.
        switch(level){
        case BaeLevel.DEBUG:
            logger.log(Level.FINE, message, e);
            break;
        case BaeLevel.FATAL:
            logger.log(Level.SEVERE, message, e);
            break;
        case BaeLevel.NOTICE:
            logger.log(Level.INFO, message, e);
            break;
        case BaeLevel.TRACE:
            logger.log(Level.CONFIG, message, e);
            break;
        case BaeLevel.WARNING:
            logger.log(Level.WARNING, message, e);
            break;
        default:
            logger.log(Level.FINE, message, e);
            
        }
    }
    
    /**
     * 记录日志
     * @param level 日志记录等级，应该是BaeLevel定义的值中的一个
     * @param message 日志信息
     */
    public void log(int level,String message){
        // This overload delegates to log with no throwable.
        this.log(level, message, null);
    }
    
    /**
     * 记录一条“致命错误”日志，以便马上引起运管的注意
     * @param message 日志信息
     * @param e 异常等日志信息
     */
    public void fatal(String message,Throwable e){
        this.log(BaeLevel.FATAL, message,e);
    }
    
    /**
     * 记录一条“致命错误”日志，以便马上引起运管的注意
     * @param message 日志信息
     */
    public void fatal(String message){
        this.log(BaeLevel.FATAL, message);
    }
    
    /**
     * 记录一条“警告”日志
     * @param message 日志信息
     * @param e 异常等日志信息 
     */
    public void warning(String message,Throwable e){
        this.log(BaeLevel.WARNING, message,e);
    }

    /**
     * 记录一条“警告”日志
     * @param message 日志信息 
     */
    public void warning(String message){
        this.log(BaeLevel.WARNING, message);
    }
    
    /**
     * 记录一条“调试”日志
     * @param message 日志信息
     * @param e 异常等日志信息 
     */
    public void debug(String message,Throwable e){
        this.log(BaeLevel.DEBUG, message,e);
    }

    /**
     * 记录一条“调试”日志
     * @param message 日志信息 
     */
    public void debug(String message){
        this.log(BaeLevel.DEBUG, message);
    }
    
    /**
     * 记录一条“跟踪”日志
     * @param message 日志信息
     * @param e 异常等日志信息 
     */
    public void trace(String message,Throwable e){
        this.log(BaeLevel.TRACE, message,e);
    }

    /**
     * 记录一条“跟踪”日志
     * @param message 日志信息 
     */
    public void trace(String message){
        this.log(BaeLevel.TRACE, message);
    }
    
    /**
     * 记录一条“注意”日志
     * @param message 日志信息
     * @param e 异常等日志信息 
     */
    public void notice(String message,Throwable e){
        this.log(BaeLevel.NOTICE, message,e);
    }

    /**
     * 记录一条“注意”日志
     * @param message 日志信息 
     */
    public void notice(String message){
        this.log(BaeLevel.NOTICE, message);
    }
}
