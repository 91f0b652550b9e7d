// Stand-in for AndEngine's DrawType: how often a buffer's vertices change.
package org.andengine.opengl.vbo;

public enum DrawType {
    STATIC
}
