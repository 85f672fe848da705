package app.log;

import java.io.Serializable;

import logging.Logger;

public abstract class AbstractLogger implements Logger, Serializable {

    public String name;

    /**
     * Get the name of this logger instance.  
     * @return name of this logger 
     */
    public String getName() {
        return this.name;
    }

    @Override
    final public String toString() {
        return new StringBuffer().append(this.getClass().getName()).
                append("(").append(this.getName()).append(")").toString();
    }

} // class AbstractLogger
