/*
 * Loads a TensorFlow Lite model from the app assets into an interpreter and allocates the direct
 * buffers it reads from and writes to. The model is memory-mapped read-only from its offset inside
 * the asset file, and the input and output buffers are sized for a 256x256 image. The public
 * fields are left for callers to fill and run.
 */
package app.export;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import org.tensorflow.lite.Interpreter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class EdgeDetector {


    public Interpreter interpreter;
    /**
     * Room for one 256x256 image as packed int pixels, 65536 entries.
     */
    public int[] pixels = new int[256 * 256];
    public ByteBuffer inputBuffer = null;
    public ByteBuffer outputBuffer = null;

    public EdgeDetector(Context context) throws IOException {
        String modelFile = "";
        if (TextUtils.isEmpty(""))
            modelFile = "models/tinyscanner_hed_lite_model_quantize.tflite";
        AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelFile);
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        FileChannel fileChannel = inputStream.getChannel();
        long startOffset = fileDescriptor.getStartOffset();
        long declaredLength = fileDescriptor.getDeclaredLength();
        // Maps only the model's own byte range within the package; the mapping stays valid after
        // the channel and streams are closed below.
        MappedByteBuffer byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        fileChannel.close();
        inputStream.close();
        fileDescriptor.close();

        Interpreter.Options options = new Interpreter.Options();
        interpreter = new Interpreter(byteBuffer, options);

        // Three values per pixel at four bytes each: 256*256*3*4 = 786432 bytes.
        inputBuffer = ByteBuffer.allocateDirect(1 * 256 * 256 * 3 * 4);
        // The interpreter reads direct buffers in native byte order, so both buffers are set to it
        // before use.
        inputBuffer.order(ByteOrder.nativeOrder());
        // One four-byte value per pixel: 256*256*4 = 262144 bytes.
        outputBuffer = ByteBuffer.allocateDirect(1 * 256 * 256 * 1 * 4);
        outputBuffer.order(ByteOrder.nativeOrder());
    }


}
