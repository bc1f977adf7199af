package com.sydenor.dsp.module.cryptobrowser.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

    // Component : ShutdownException
    //
    // Utilizado para controlar la excepción durante el cierre de la aplicación.
    //

    public class ShutdownException extends Exception {

        /**
         * Uses java.util.logging rather than log4j, so these entries follow that logger's
         * configuration.
         */
        private final static Logger LOGGER = Logger.getLogger(ShutdownException.class.getName());

        //nombre del método de la exception
        protected String mtd_name;
        //código de error de la exception
        protected String errorCode;

        //constructores por defecto
        public ShutdownException() {
            // The constructors without mtd_name log nothing.
            super();

        }

        // constructor con message
        //
        // param message => message de la exception
        //
        //Exception

        public ShutdownException(String message) {
            super(message);

        }

        // constructor con message
         //
         //param mtd_name=> método de la exception
        //parame: message => message de la exception
        //
        //Exception

        public ShutdownException(String mtd_name, String message) {
            super(message);
            this.mtd_name = mtd_name;
            // Each constructor that takes mtd_name logs at SEVERE as it is built, so creating the
            // exception is enough to log it, whether or not it is thrown.
            LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message);

        }

        // constructor con message
         //
         //param mtd_name=> método de la exception
        //parame: message => message de la exception
        //param": errorCode => id del error
        //
        //excepción

        public ShutdownException(String mtd_name, String message, String errorCode) {
            super(message);
            this.mtd_name = mtd_name;
            this.errorCode = errorCode;
            LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"]");

        }

        // constructor con message
         //
         //param mtd_name=> método de la exception
        //parame: message => message de la exception
        //param": ex => exception
        //
        //excepción

        public ShutdownException(String mtd_name, String message, Exception ex) {
            super(message, ex);
            this.mtd_name = mtd_name;
            // ex must not be null, since getMessage is called on it for the log line.
            LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", Exception:"+ex.getMessage());

        }

        // constructor con message
         //
         //param mtd_name=> método de la exception
        //parame: message => message de la exception
        //param: errorCode => id del error
        //param": ex => exception
        //
        //excepción

        public ShutdownException(String mtd_name, String message, String errorCode, Exception ex) {
            super(message, ex);
            this.mtd_name = mtd_name;
            this.errorCode = errorCode;
            LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"], Exception:"+ex.getMessage());

        }

        // constructor con causa
        //
        //param": e => exception
        //
        //excepción

        public ShutdownException(Throwable e) {
            super(e);

        }

        // constructor con message
        //
         //parame: message => message de la exception
        //param": e => exception
        //
        //excepción

        public ShutdownException(String message, Throwable e) {
            super(message, e);

        }

        // constructor con message
        //
        //param mtd_name=> método de la exception
        //parame: message => message de la exception
        //param": e => exception
        //
        //excepción

        public ShutdownException(String mtd_name, String message, Throwable e) {
            // mtd_name only goes into the log here; the field is not assigned and stays null.
            super(message, e);
            LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", Exception:"+e.getMessage());

        }

        // constructor con message
         //
         //param mtd_name=> método de la exception
        //parame: message => message de la exception
        //param: errorCode => id de error
        //param": e => exception
        //
        //excepción

        public ShutdownException(String mtd_name, String message, String errorCode, Throwable e) {
            super(message, e);
            this.mtd_name = mtd_name;
            this.errorCode = errorCode;
            // e must not be null, since its message is read for the log line.
            LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"], Exception:"+e.getMessage());

        }

        //devuelve el mensaje localizado del error
        //

        public String getIdeError(){
            // Returns the message given, or the cause text when only a cause was supplied.
            return this.getLocalizedMessage();
        }

    }
