// Stand-in for TensorFlow's Android inference interface: the served tensorflow-android's native
// library is built for Android devices and can't load on this JVM. It opens the model asset like
// the real one, and its graph passes the fed input through unchanged to the fetched output.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class TensorFlowInferenceInterface {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private float[] input;
    private float[] output;

    public TensorFlowInferenceInterface(AssetManager assets, String model) {
        String name = model.startsWith(ASSET_PREFIX) ? model.substring(ASSET_PREFIX.length()) : model;
        try {
            // Only checks that the asset opens; the real one imports it as a graph and falls back
            // to a file path.
            InputStream stream = assets.open(name);
            stream.close();
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from '" + model + "'", e);
        }
    }

    public void feed(String inputName, float[] src, long... dims) {
        input = src.clone();
    }

    public void run(String[] outputNames, boolean enableStats) {
        // The stand-in graph has one input, which it passes on as its output.
        output = input;
    }

    public void fetch(String outputName, float[] dst) {
        System.arraycopy(output, 0, dst, 0, dst.length);
    }
}
