/*
 * Holds a fixed number of layers, created empty, and renders them in index order, so later layers
 * draw over earlier ones.
 */
package com.priderio.vrengine;

public class VREScene {
    private VRELayer[] layers;
    
    public VREScene(final int noLayers) {
        layers = new VRELayer[noLayers];
        for (int i = 0; i < noLayers;i++)
        {
            layers[i] = new VRELayer();
        }
    }
    
    public VRELayer getLayer(final int i) {
        // An index out of range gives null rather than throwing.
        return i < 0 || i >= layers.length? null : layers[i];
    }
    
    public void render(final VRECanvas canvas) {
        for (int i = 0; i<layers.length; i++) {
            layers[i].render(canvas);
        }
    }

}
