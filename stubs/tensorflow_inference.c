/* Stand-in for TensorFlow's native inference library, which StyleActivity loads: the Java
   stand-in beside it does the work, so this library holds no code. */
