// Stand-in for AndEngine's ShaderProgram: nothing is shaded, as nothing is rendered.
package org.andengine.opengl.shader;

public class ShaderProgram {
}
