/*
 * Checks, through its public builder, that the generated embedder config holds what was set and
 * defaults otherwise, refuses a missing model or null pooling type, copies every value, and
 * dispatches only to its own producer type. Most builders start from withModel, because build
 * fails without a model; copies go through the Builder constructor that takes a config, and
 * dispatch goes through the ConfigInstance.Builder view.
 */
package ai.vespa.embedding.config;

import ai.vespa.embedding.config.GgufEmbedderConfig.PoolingType;
import com.yahoo.config.ConfigInstance;
import com.yahoo.config.ModelReference;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

public class GgufEmbedderConfigTest {

  private static final Path MODEL = Path.of("models/e5-small.gguf");

  /**
   * Supplies the one required value, so each test only sets what it checks.
   */
  private static GgufEmbedderConfig.Builder withModel() {
    return new GgufEmbedderConfig.Builder().embeddingModel(ModelReference.valueOf(MODEL));
  }

  @Test
  void buildsWhatWasSetAndSchemaDefaultsForTheRest() {
    // Every field is set to a value that differs from its default, so a value that is dropped or
    // swapped would show.
    GgufEmbedderConfig set = withModel().gpuLayers(8).poolingType(PoolingType.CLS)
        .physicalMaxBatchSize(512).logicalMaxBatchSize(2048).continuousBatching(true)
        .contextSize(4096).maxPromptTokens(256).seed(42).parallel(4).threads(2.5).batchThreads(1.5)
        .build();
    assertEquals(8, set.gpuLayers());
    assertEquals(PoolingType.CLS, set.poolingType());
    assertEquals(512, set.physicalMaxBatchSize());
    assertEquals(2048, set.logicalMaxBatchSize());
    assertTrue(set.continuousBatching());
    assertEquals(4096, set.contextSize());
    assertEquals(256, set.maxPromptTokens());
    assertEquals(42, set.seed());
    assertEquals(4, set.parallel());
    assertEquals(2.5, set.threads());
    assertEquals(1.5, set.batchThreads());

    // Only the model is set; the rest must come back as defaults, some of them -1 and parallel 1,
    // not all zero.
    GgufEmbedderConfig defaults = withModel().build();
    assertEquals(0, defaults.gpuLayers());
    assertEquals(PoolingType.UNSPECIFIED, defaults.poolingType());
    assertEquals(-1, defaults.physicalMaxBatchSize());
    assertEquals(-1, defaults.logicalMaxBatchSize());
    assertFalse(defaults.continuousBatching());
    assertEquals(0, defaults.contextSize());
    assertEquals(0, defaults.maxPromptTokens());
    assertEquals(-1, defaults.seed());
    assertEquals(1, defaults.parallel());
    assertEquals(0.0, defaults.threads());
    assertEquals(0.0, defaults.batchThreads());
  }

  @Test
  void refusesAMissingOrNullModelAndANullPoolingType() {
    GgufEmbedderConfig.Builder noModel = new GgufEmbedderConfig.Builder().gpuLayers(1);
    // The message must name embeddingModel, the missing field, even though another field was set.
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, noModel::build);
    assertTrue(e.getMessage().contains("embeddingModel"), e.getMessage());
    // Nulls are refused when set, not later at build.
    assertThrows(IllegalArgumentException.class, () -> noModel.embeddingModel(null));
    assertThrows(IllegalArgumentException.class, () -> withModel().poolingType(null));
  }

  @Test
  void resolvesTheModelFileFromItsReference() {
    ModelReference reference = ModelReference.valueOf(MODEL);
    GgufEmbedderConfig config = new GgufEmbedderConfig.Builder().embeddingModel(reference).build();
    assertEquals(MODEL, config.embeddingModel());
    // The config keeps the very reference given, and embeddingModel resolves to its path.
    assertSame(reference, config.embeddingModelReference());
  }

  @Test
  void copyHoldsEveryValueAndOnlyTheChangedOneDiffers() {
    GgufEmbedderConfig config = withModel().gpuLayers(8).poolingType(PoolingType.MEAN)
        .continuousBatching(true).seed(7).threads(3.0).build();
    // Changes contextSize from 0 to 1024 in the copy only; the original must still read 0.
    GgufEmbedderConfig copy = new GgufEmbedderConfig.Builder(config).contextSize(1024).build();
    assertEquals(1024, copy.contextSize());
    assertEquals(0, config.contextSize());
    assertEquals(config.embeddingModel(), copy.embeddingModel());
    assertSame(config.embeddingModelReference(), copy.embeddingModelReference());
    assertEquals(config.gpuLayers(), copy.gpuLayers());
    assertEquals(config.poolingType(), copy.poolingType());
    assertEquals(config.physicalMaxBatchSize(), copy.physicalMaxBatchSize());
    assertEquals(config.logicalMaxBatchSize(), copy.logicalMaxBatchSize());
    assertEquals(config.continuousBatching(), copy.continuousBatching());
    assertEquals(config.maxPromptTokens(), copy.maxPromptTokens());
    assertEquals(config.seed(), copy.seed());
    assertEquals(config.parallel(), copy.parallel());
    assertEquals(config.threads(), copy.threads());
    assertEquals(config.batchThreads(), copy.batchThreads());
  }

  @Test
  void configSystemDispatchesOnlyToThisConfigsProducerAndNamesTheDefinition() {
    GgufEmbedderConfig.Builder concrete = new GgufEmbedderConfig.Builder();
    ConfigInstance.Builder builder = concrete;

    // A producer of some other config is not a GgufEmbedderConfig.Producer, so dispatch returns
    // false and fills nothing, leaving build to fail.
    assertFalse(builder.dispatchGetConfig(new ConfigInstance.Producer() { }));
    assertThrows(IllegalArgumentException.class, concrete::build);
    // A matching producer fills the builder, so it now builds with seed 3.
    GgufEmbedderConfig.Producer producer = b -> b.embeddingModel(ModelReference.valueOf(MODEL)).seed(3);
    assertTrue(builder.dispatchGetConfig(producer));
    assertEquals(3, concrete.build().seed());

    assertEquals(GgufEmbedderConfig.getDefName(), builder.getDefName());
    assertEquals("gguf-embedder", builder.getDefName());
    assertEquals(GgufEmbedderConfig.getDefNamespace(), builder.getDefNamespace());
    assertEquals(GgufEmbedderConfig.getDefMd5(), builder.getDefMd5());

    assertFalse(builder.getApplyOnRestart());
    builder.setApplyOnRestart(true);
    assertTrue(builder.getApplyOnRestart());
  }

  @Test
  void poolingTypeNodeSetsOnlyKnownNames() {
    // Unset, the node has a null value; a bogus name changes nothing.
    PoolingType unset = new PoolingType();
    assertFalse(unset.isSet());
    assertNull(unset.value());
    assertFalse(unset.setValue("BOGUS"));
    assertFalse(unset.isSet());
    assertNull(unset.value());

    PoolingType node = new PoolingType(PoolingType.MEAN);
    assertTrue(node.isSet());
    assertEquals(PoolingType.MEAN, node.value());

    assertTrue(unset.setValue("CLS"));
    assertTrue(unset.isSet());
    assertEquals(PoolingType.CLS, unset.value());
    // Names are matched by case, so "mean" is refused and CLS stays.
    assertFalse(unset.setValue("mean"));
    assertEquals(PoolingType.CLS, unset.value());
  }

}
