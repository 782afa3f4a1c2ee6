package belretix.client;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Date;

/**
 * Logs driver trace information.
 *
 */
public final class OdxCLJTrace {
    /** Trace flag. */
    private static boolean m_trace;
    /** Log writer. */
    private static PrintWriter m_writer;

    /**
     * Static initializer creates the default log file.
     */
    static {
        try {
            // A trace file named by this system property takes priority and is appended to.
            // Otherwise the boolean property turns on tracing to the DriverManager writer, or to
            // standard output if none is set.
            String traceFileName = System.getProperty("OdxCLJTraceFile");
            if (traceFileName != null) {
                setLogWriter(new PrintWriter(new FileWriter(traceFileName, true)));
            } else if (Boolean.getBoolean("OdxCLJTrace")) {
                // Check for driver manager trace first
                PrintWriter writer = DriverManager.getLogWriter();
                if (writer != null) {
                    setLogWriter(writer);
                } else {
                    setLogWriter(new PrintWriter(System.out));
                }
            }
        } catch (IOException ex) {
            // Failed to create trace
        } catch (SecurityException ex) {
            // Failed to create trace
        }
    }

    /** Initializes from the driver manager. */
    public static void initialize() {
        setLogWriter(DriverManager.getLogWriter());
    }

    /**
     * Returns the trace flag.
     *
     * @return the trace flag.
     */
    public static boolean isTrace() {
        return m_trace;
    }

    /**
     * Sets the trace flag.
     *
     * @param t the trace flag.
     */
    public static void setTrace(boolean t) {
        m_trace = t;
    }

    /**
     * Sets the log print writer.
     *
     * @param writer the new print writer.
     */
    public static void setLogWriter(PrintWriter writer) {
        m_writer = writer;
        // Tracing is on exactly when a writer is set, so passing null turns it off.
        m_trace = (m_writer != null);
    }

    /**
     * Sets the log output file.
     *
     * @param filename the name of the output file.
     * @param append true to append to existing file, false to overwrite.
     */
    public static void setLogWriter(String filename, boolean append) {
        try {
            setLogWriter(new PrintWriter(new FileWriter(filename, append)));
        } catch (IOException ex) {
            // Failed to create trace
        }
    }

    /**
     * Writes a message to the trace.
     *
     * @param message the message to output.
     */
    public static void print(String message) {
        // While tracing is off, every print asks the DriverManager for its writer again, so a
        // writer set there later turns tracing on.
        if ((!isTrace()) || (m_writer == null)) {
            initialize();
        }
        if (isTrace() && (m_writer != null)) {
            StringBuffer result = new StringBuffer("");
            result.append(new Date().toString());
            result.append(": ");
            result.append(message);
            m_writer.println(result.toString());
            // Make sure to flush the output
            m_writer.flush();
        }
    }

    /**
     * Writes a message to the trace.
     *
     * @param message the message to output.
     * @param rawFlag true to output raw information without the date.
     */
    public static void print(String message, boolean rawFlag) {
        if ((!isTrace()) || (m_writer == null)) {
            initialize();
        }
        if (isTrace() && (m_writer != null)) {
            if (!rawFlag) {
                StringBuffer result = new StringBuffer("");
                result.append(new Date().toString());
                result.append(": ");
                result.append(message);
                m_writer.println(result.toString());
            } else {
                m_writer.println(message);
            }
            // Make sure to flush the output
            m_writer.flush();
        }
    }

    /**
     * Writes a stack trace to the trace.
     */
    public static void print(Exception ex) {
        if ((!isTrace()) || (m_writer == null)) {
            initialize();
        }
        if (isTrace() && (m_writer != null)) {
            ex.printStackTrace(m_writer);
            // Make sure to flush the output
            m_writer.flush();
        }
    }

    /**
     * Writes a message to the trace.
     *
     * @param source the object logging the message.
     * @param message the message to log.
     */
    public static void print(Object source, String message) {
        if ((!isTrace()) || (m_writer == null)) {
            initialize();
        }
        if (isTrace() && (m_writer != null)) {
            StringBuffer result = new StringBuffer("");
            result.append(new Date().toString());
            result.append(": ");
            // source must not be null; a null message writes only the source, with no dot.
            result.append(source.toString());
            if (message != null) {
                result.append(".");
                result.append(message);
            }
            m_writer.println(result.toString());
            // Make sure to flush the output
            m_writer.flush();
        }
    }
}
