/*
 * Fills a builder through a producer the way a config system does, builds it, copies it with
 * parallel raised to 4, and prints every value of the copy with the library version. The first
 * argument is the model path; an optional second names the pooling type.
 */
import ai.vespa.embedding.config.GgufEmbedderConfig;
import com.yahoo.component.Vtag;
import com.yahoo.config.ModelReference;

import java.nio.file.Path;

/**
 * Builds a configuration through a producer, as a config system does, copies it with one change and
 * prints the copy.
 */
public class GgufEmbedderConfigExample {

    public static void main(String[] args) {
        // Without a model path build would fail, so the usage text is printed and the program
        // exits with status 1.
        if (args.length == 0) {
            System.err.println("usage: java -cp config/target/classes:component/target/classes "
                               + "example/GgufEmbedderConfigExample.java <model.gguf> [pooling type]");
            System.exit(1);
        }
        GgufEmbedderConfig.Producer producer = builder -> {
            // The model is always set here, so the build below cannot fail for a missing model;
            // contextSize and threads override their defaults.
            builder.embeddingModel(ModelReference.valueOf(Path.of(args[0]))).contextSize(512).threads(2);
            // The name is passed to PoolingType.Enum.valueOf just as typed.
            if (args.length > 1) builder.poolingType(GgufEmbedderConfig.PoolingType.Enum.valueOf(args[1]));
        };
        GgufEmbedderConfig.Builder builder = new GgufEmbedderConfig.Builder();
        // The result is ignored, since this producer is always of the config's own producer type.
        builder.dispatchGetConfig(producer);
        GgufEmbedderConfig config = builder.build();
        // Only parallel differs from config; every other value is carried over, and config itself
        // is left unchanged.
        GgufEmbedderConfig copy = new GgufEmbedderConfig.Builder(config).parallel(4).build();

        System.out.println("embeddingModel:       " + copy.embeddingModel());
        System.out.println("gpuLayers:            " + copy.gpuLayers());
        System.out.println("poolingType:          " + copy.poolingType());
        System.out.println("physicalMaxBatchSize: " + copy.physicalMaxBatchSize());
        System.out.println("logicalMaxBatchSize:  " + copy.logicalMaxBatchSize());
        System.out.println("continuousBatching:   " + copy.continuousBatching());
        System.out.println("contextSize:          " + copy.contextSize());
        System.out.println("maxPromptTokens:      " + copy.maxPromptTokens());
        System.out.println("seed:                 " + copy.seed());
        System.out.println("parallel:             " + copy.parallel());
        System.out.println("threads:              " + copy.threads());
        System.out.println("batchThreads:         " + copy.batchThreads());
        // Printed through Version.toString, so a qualifier appears only when present.
        System.out.println("library version:      " + Vtag.currentVersion);
    }

}
