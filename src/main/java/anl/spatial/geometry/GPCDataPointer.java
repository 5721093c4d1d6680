package anl.spatial.geometry;

import anl.util.system.LibraryLoader;

import java.util.List;

/**
 * Temporary class to hold native pointers to GPC Objects.
 * This Class is not meant to be used directly. It is used
 * internally to perform Polygon operations using the GPC Library.
 *
 * See GPC Docs for more info.
 *
 * Basically this is a wrapper around a native pointer to
 * GPC Data.  This is to handle the fact that we can't really
 * hold pointers in memory in Java (at least we don't really want to'
 *
 */
class GPCDataPointer {
    
    static {
        // Loads the native library before any native method of this class can be called.
        LibraryLoader.loadLibrary("PolyClip");
    }
    
    /**
     * Zero means no native data is held.
     */
    int pointerValue;
    
    public GPCDataPointer() {
        this(0);
    }
    
    public GPCDataPointer(int pointerValue) {
        this.pointerValue = pointerValue;
    }
    
    /**
     * Allocates native GPC data for the polygon's points.
     *
     */
    public GPCDataPointer(AbstractPolygon poly) {
        // Native memory is allocated here. The owner releases it with free(), or finalize()
        // releases it.
        pointerValue = allocateGPCData(poly.polygonPoints());
    }
    
    private native int allocateGPCData(List polygonPoints);
    
    /**
     * Runs free(), which skips the native call once the value has already been reset to zero.
     */
    protected void finalize() {
        free();
    }
    
    /**
     * Releases the native GPC data, if any
     *
     */
    void free() {
        if (pointerValue != 0) {
            freeGPCData(pointerValue);
        }
        // Resetting to zero makes any later free() or finalize() call do nothing, so the same
        // block is never released twice.
        pointerValue = 0;
    }
    
    private native void freeGPCData(int pointer);
    
    public int getPointerValue() {
        return pointerValue;
    }
    
    public String toString() {
        return new StringBuffer("GPC Pointer: ").append(pointerValue).toString();
    }
}
