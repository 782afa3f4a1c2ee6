/*
 * Keeps a pool of objects split between an in-use list and an available list, moving each object
 * between them as it is locked and unlocked. Objects are taken from and returned to the front of
 * the available list, so the most recently unlocked object is handed out first. Each mutating call
 * writes a trace line before it acts.
 */
package belretix.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class OdxCLJPoolArray {

    private void trace (String text) { OdxCLJTrace.print(this, text); }
    private ArrayList m_inUse;
    private LinkedList m_available;

    public OdxCLJPoolArray() {
        m_inUse = new ArrayList();
        m_available = new LinkedList();
    }

    public int size() {
        return m_inUse.size() + m_available.size();
    }

    public boolean isEmpty() {
        return (m_inUse.size() == 0 && m_available.size() == 0);
    }

    public int getLockCount() {
        return m_inUse.size();
    }

    public void add(Object o) {
        trace("add");
        m_available.addFirst(o);
    }

    public void addLock(Object o) {
        trace("addLock");
        m_inUse.add(o);
    }

    /**
     * Returns null when nothing is available; a null stored by add also yields null but stays in
     * the available list.
     */
    public Object lock() {
        trace("lock");
        if (m_available.isEmpty())
            return null;

        Object o;
        o = m_available.getFirst();
        if (o != null) {
            m_inUse.add(o);
            m_available.removeFirst();
        }
        return o;
    }

    /**
     * An object that is not currently locked is ignored, so unlocking it twice does not put it in
     * the available list twice.
     */
    public void unlock(Object o) {
        trace("unlock");
        if (m_inUse.remove(o))
            m_available.addFirst(o);
    }

    public Iterator iterator() {
        trace("iterator");
        // Iterates over a snapshot copy with in-use objects first, so later pool changes do not
        // affect it and removing through the iterator leaves the pool untouched.
        ArrayList l = new ArrayList();
        if (!m_inUse.isEmpty())
            l.addAll(m_inUse);
        if (!m_available.isEmpty())
            l.addAll(m_available);
        return l.iterator();
    }

    public void clear() {
        trace("clear");
        m_available.clear();
        m_inUse.clear();
    }

    public void remove(Object o) {
        trace("remove");
        if (m_inUse.contains(o))
            m_inUse.remove(o);
        else if (m_available.contains(o))
            m_available.remove(o);
    }

    public void finalize() {
        clear();
    }

    public void dump() {
        OdxCLJTrace.print("Inside "+this);
        OdxCLJTrace.print(" - Used: "+m_inUse);
        OdxCLJTrace.print(" - Available: "+m_available);
    }

}
