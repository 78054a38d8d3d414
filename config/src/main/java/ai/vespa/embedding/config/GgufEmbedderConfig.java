/*
 * An immutable configuration object for a GGUF embedding model: a required model reference plus
 * optional settings for GPU layers, pooling, batching, context and prompt sizes, seed, parallelism
 * and thread counts. Callers fill a Builder by chained setters, by copying an existing config, by
 * merging another builder, or through a Producer, then call build(). The constructor rejects a
 * builder whose model was never set and substitutes the schema defaults for every other unset
 * value. PoolingType wraps the pooling choice as an enum node.
 */
package ai.vespa.embedding.config;

import com.yahoo.config.BooleanNode;
import com.yahoo.config.ChangesRequiringRestart;
import com.yahoo.config.ConfigInstance;
import com.yahoo.config.DoubleNode;
import com.yahoo.config.EnumNode;
import com.yahoo.config.IntegerNode;
import com.yahoo.config.ModelNode;
import com.yahoo.config.ModelReference;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generated configuration for the GGUF embedder.
 */
public final class GgufEmbedderConfig extends ConfigInstance {

  /**
   * Returned by both the static and the Builder getDefMd5 methods, together with the name and
   * namespace below.
   */
  public final static String CONFIG_DEF_MD5 = "d2d71ba8236be9b2dfafe4b0959e8ada";

  public final static String CONFIG_DEF_NAME = "gguf-embedder";

  public final static String CONFIG_DEF_NAMESPACE = "ai.vespa.embedding.config";

  /**
   * The defaults listed here are the same values the constructor falls back to for unset builder
   * fields; embeddingModel has no default, which is why the Builder starts with it marked
   * uninitialized.
   */
  public final static String [] CONFIG_DEF_SCHEMA = {
      "package=ai.vespa.embedding.config",
      "embeddingModel model",
      "gpuLayers int default=0",
      "poolingType enum {UNSPECIFIED, NONE, MEAN, CLS, LAST, RANK} default=UNSPECIFIED",
      "physicalMaxBatchSize int default=-1",
      "logicalMaxBatchSize int default=-1",
      "continuousBatching bool default=false",
      "contextSize int default=0",
      "maxPromptTokens int default=0",
      "seed int default = -1",
      "parallel int default=1",
      "threads double default=0",
      "batchThreads double default=0"
  };

  /**
   * Each value is held in a config node, and after construction none of these fields is null,
   * because the constructor creates a node even for unset builder values.
   */
  private final ModelNode embeddingModel;
  private final IntegerNode gpuLayers;
  private final PoolingType poolingType;
  private final IntegerNode physicalMaxBatchSize;
  private final IntegerNode logicalMaxBatchSize;
  private final BooleanNode continuousBatching;
  private final IntegerNode contextSize;
  private final IntegerNode maxPromptTokens;
  private final IntegerNode seed;
  private final IntegerNode parallel;
  private final DoubleNode threads;
  private final DoubleNode batchThreads;

  /**
   * Get the md5 of the config definition this instance was generated from
   */
  public static String getDefMd5() { return CONFIG_DEF_MD5; }

  /**
   * Get the name of the config definition this instance was generated from
   */
  public static String getDefName() { return CONFIG_DEF_NAME; }

  /**
   * Get the namespace of the config definition this instance was generated from
   */
  public static String getDefNamespace() { return CONFIG_DEF_NAMESPACE; }

  /**
   * Implemented by components that populate a builder for this config
   */
  public interface Producer extends ConfigInstance.Producer {
    public void getConfig(Builder builder);
  }

  public GgufEmbedderConfig(Builder builder) {
    this(builder, true);
  }

  /**
   * With verify true, any name left in the builder's uninitialized set aborts construction.
   * Otherwise every null builder field takes its schema default; for example, a builder with only
   * the model set yields gpuLayers 0, seed -1, parallel 1, poolingType UNSPECIFIED and threads
   * 0.0.
   */
  private GgufEmbedderConfig(Builder builder, boolean verify) {
    if (verify && !builder.__uninitialized.isEmpty()) {
      throw new IllegalArgumentException("The following builder parameters for gguf-embedder must be initialized: " + builder.__uninitialized);
    }
    // An empty ModelNode is only reachable when verification is skipped, since a verified build
    // requires the model to be set.
    embeddingModel = (builder.embeddingModel==null) ? new ModelNode() : new ModelNode(builder.embeddingModel);
    gpuLayers = (builder.gpuLayers==null) ? new IntegerNode(0) : new IntegerNode(builder.gpuLayers);
    poolingType = (builder.poolingType==null) ? new PoolingType(PoolingType.UNSPECIFIED) : new PoolingType(builder.poolingType);
    physicalMaxBatchSize = (builder.physicalMaxBatchSize==null) ? new IntegerNode(-1) : new IntegerNode(builder.physicalMaxBatchSize);
    logicalMaxBatchSize = (builder.logicalMaxBatchSize==null) ? new IntegerNode(-1) : new IntegerNode(builder.logicalMaxBatchSize);
    continuousBatching = (builder.continuousBatching==null) ? new BooleanNode(false) : new BooleanNode(builder.continuousBatching);
    contextSize = (builder.contextSize==null) ? new IntegerNode(0) : new IntegerNode(builder.contextSize);
    maxPromptTokens = (builder.maxPromptTokens==null) ? new IntegerNode(0) : new IntegerNode(builder.maxPromptTokens);
    seed = (builder.seed==null) ? new IntegerNode(-1) : new IntegerNode(builder.seed);
    parallel = (builder.parallel==null) ? new IntegerNode(1) : new IntegerNode(builder.parallel);
    threads = (builder.threads==null) ? new DoubleNode(0.0) : new DoubleNode(builder.threads);
    batchThreads = (builder.batchThreads==null) ? new DoubleNode(0.0) : new DoubleNode(builder.batchThreads);
  }

  public Path embeddingModel() {
    // The model as resolved by the ModelNode.
    return embeddingModel.value();
  }
  /**
   * Gives back the reference as it was set, unlike embeddingModel(), which returns the resolved
   * path; the Builder copy constructor uses this form.
   */
  public ModelReference embeddingModelReference() {
    return embeddingModel.getModelReference();
  }
  public int gpuLayers() {
    return gpuLayers.value();
  }
  public PoolingType.Enum poolingType() {
    return poolingType.value();
  }
  public int physicalMaxBatchSize() {
    return physicalMaxBatchSize.value();
  }
  public int logicalMaxBatchSize() {
    return logicalMaxBatchSize.value();
  }
  public boolean continuousBatching() {
    return continuousBatching.value();
  }
  public int contextSize() {
    return contextSize.value();
  }
  public int maxPromptTokens() {
    return maxPromptTokens.value();
  }
  public int seed() {
    return seed.value();
  }
  public int parallel() {
    return parallel.value();
  }
  public double threads() {
    return threads.value();
  }
  public double batchThreads() {
    return batchThreads.value();
  }

  /**
   * newConfig is never consulted, so no field comparison is made; this matches
   * containsFieldsFlaggedWithRestart returning false.
   */
  private ChangesRequiringRestart getChangesRequiringRestart(GgufEmbedderConfig newConfig) {
    return new ChangesRequiringRestart(CONFIG_DEF_NAME);
  }

  private static boolean containsFieldsFlaggedWithRestart() {
    return false;
  }

  public static final class Builder implements ConfigInstance.Builder {

    /**
     * Only the model is required; its setter removes the name from this set, and the verifying
     * constructor reports whatever names remain.
     */
    private Set<String> __uninitialized = new HashSet<>(List.of("embeddingModel"));
    private ModelReference embeddingModel = null;
    private Integer gpuLayers = null;
    private PoolingType.Enum poolingType = null;
    private Integer physicalMaxBatchSize = null;
    private Integer logicalMaxBatchSize = null;
    private Boolean continuousBatching = null;
    private Integer contextSize = null;
    private Integer maxPromptTokens = null;
    private Integer seed = null;
    private Integer parallel = null;
    private Double threads = null;
    private Double batchThreads = null;

    public Builder() { }

    /**
     * Calls every setter, so the copied builder has no uninitialized names and builds without
     * error; the model is copied as a reference, not as the resolved path.
     */
    public Builder(GgufEmbedderConfig config) {
      embeddingModel(config.embeddingModel.getModelReference());
      gpuLayers(config.gpuLayers());
      poolingType(config.poolingType());
      physicalMaxBatchSize(config.physicalMaxBatchSize());
      logicalMaxBatchSize(config.logicalMaxBatchSize());
      continuousBatching(config.continuousBatching());
      contextSize(config.contextSize());
      maxPromptTokens(config.maxPromptTokens());
      seed(config.seed());
      parallel(config.parallel());
      threads(config.threads());
      batchThreads(config.batchThreads());
    }

    /**
     * Fields set on the superior builder win and null ones keep this builder's value. Example:
     * this has parallel 2 and threads 0.0, the superior has parallel unset and threads 4.0, so the
     * result has parallel 2 and threads 4.0. Going through the setters also clears the model's
     * uninitialized mark.
     */
    private Builder override(Builder __superior) {
      if (__superior.embeddingModel != null) {
        embeddingModel(__superior.embeddingModel);
      }
      if (__superior.gpuLayers != null) {
        gpuLayers(__superior.gpuLayers);
      }
      if (__superior.poolingType != null) {
        poolingType(__superior.poolingType);
      }
      if (__superior.physicalMaxBatchSize != null) {
        physicalMaxBatchSize(__superior.physicalMaxBatchSize);
      }
      if (__superior.logicalMaxBatchSize != null) {
        logicalMaxBatchSize(__superior.logicalMaxBatchSize);
      }
      if (__superior.continuousBatching != null) {
        continuousBatching(__superior.continuousBatching);
      }
      if (__superior.contextSize != null) {
        contextSize(__superior.contextSize);
      }
      if (__superior.maxPromptTokens != null) {
        maxPromptTokens(__superior.maxPromptTokens);
      }
      if (__superior.seed != null) {
        seed(__superior.seed);
      }
      if (__superior.parallel != null) {
        parallel(__superior.parallel);
      }
      if (__superior.threads != null) {
        threads(__superior.threads);
      }
      if (__superior.batchThreads != null) {
        batchThreads(__superior.batchThreads);
      }
      return this;
    }

    /**
     * Setting the model again is harmless because removing an already removed name changes
     * nothing.
     */
    public Builder embeddingModel(ModelReference __value) {
      if (__value == null) throw new IllegalArgumentException("Null value is not allowed.");
      embeddingModel = __value;
      __uninitialized.remove("embeddingModel");
      return this;
    }
    public Builder gpuLayers(int __value) {
      gpuLayers = __value;
      return this;
    }
    /**
     * Integer.valueOf throws NumberFormatException for non-numeric text; "8" becomes 8 and is
     * unboxed into the int setter. The other numeric string overloads below work the same way.
     */
    private Builder gpuLayers(String __value) {
      return gpuLayers(Integer.valueOf(__value));
    }
    public Builder poolingType(PoolingType.Enum __value) {
      if (__value == null) throw new IllegalArgumentException("Null value is not allowed.");
      poolingType = __value;
      return this;
    }
    /**
     * Matching is exact and case-sensitive: "MEAN" works, while "mean" throws
     * IllegalArgumentException.
     */
    private Builder poolingType(String __value) {
      return poolingType(PoolingType.Enum.valueOf(__value));
    }
    public Builder physicalMaxBatchSize(int __value) {
      physicalMaxBatchSize = __value;
      return this;
    }
    private Builder physicalMaxBatchSize(String __value) {
      return physicalMaxBatchSize(Integer.valueOf(__value));
    }
    public Builder logicalMaxBatchSize(int __value) {
      logicalMaxBatchSize = __value;
      return this;
    }
    private Builder logicalMaxBatchSize(String __value) {
      return logicalMaxBatchSize(Integer.valueOf(__value));
    }
    public Builder continuousBatching(boolean __value) {
      continuousBatching = __value;
      return this;
    }
    /**
     * Boolean.valueOf yields true only for "true" in any letter case; anything else, such as
     * "yes", gives false.
     */
    private Builder continuousBatching(String __value) {
      return continuousBatching(Boolean.valueOf(__value));
    }
    public Builder contextSize(int __value) {
      contextSize = __value;
      return this;
    }
    private Builder contextSize(String __value) {
      return contextSize(Integer.valueOf(__value));
    }
    public Builder maxPromptTokens(int __value) {
      maxPromptTokens = __value;
      return this;
    }
    private Builder maxPromptTokens(String __value) {
      return maxPromptTokens(Integer.valueOf(__value));
    }
    public Builder seed(int __value) {
      seed = __value;
      return this;
    }
    private Builder seed(String __value) {
      return seed(Integer.valueOf(__value));
    }
    public Builder parallel(int __value) {
      parallel = __value;
      return this;
    }
    private Builder parallel(String __value) {
      return parallel(Integer.valueOf(__value));
    }
    public Builder threads(double __value) {
      threads = __value;
      return this;
    }
    /**
     * Double.valueOf accepts fractional text, so "1.5" sets threads to 1.5.
     */
    private Builder threads(String __value) {
      return threads(Double.valueOf(__value));
    }
    public Builder batchThreads(double __value) {
      batchThreads = __value;
      return this;
    }
    private Builder batchThreads(String __value) {
      return batchThreads(Double.valueOf(__value));
    }

    /**
     * Only a producer implementing this config's Producer interface is asked to fill the builder;
     * false tells the caller this producer does not supply this config.
     */
    @Override
    public final boolean dispatchGetConfig(ConfigInstance.Producer producer) {
      if (producer instanceof Producer) {
        ((Producer)producer).getConfig(this);
        return true;
      }
      return false;
    }

    @Override
    public final String getDefMd5() { return CONFIG_DEF_MD5; }

    @Override
    public final String getDefName() { return CONFIG_DEF_NAME; }

    @Override
    public final String getDefNamespace() { return CONFIG_DEF_NAMESPACE; }

    /**
     * Stored and returned by the two methods below; nothing else in this class reads it.
     */
    private boolean _applyOnRestart = false;

    @Override
    public final boolean getApplyOnRestart() {
      return _applyOnRestart;
    }

    @Override
    public final void setApplyOnRestart(boolean applyOnRestart) {
      this._applyOnRestart = applyOnRestart;
    }
    /**
     * Goes through the verifying constructor, so it throws IllegalArgumentException when the model
     * was never set.
     */
    public GgufEmbedderConfig build() {
      return new GgufEmbedderConfig(this);
    }
  }


  /**
   * The no-argument constructor leaves the value null, while the enum constructor tells the base
   * node whether a value is present.
   */
  public static final class PoolingType extends EnumNode<PoolingType.Enum> {
    public enum Enum { UNSPECIFIED, NONE, MEAN, CLS, LAST, RANK }
    public static final Enum UNSPECIFIED = Enum.UNSPECIFIED;
    public static final Enum NONE = Enum.NONE;
    public static final Enum MEAN = Enum.MEAN;
    public static final Enum CLS = Enum.CLS;
    public static final Enum LAST = Enum.LAST;
    public static final Enum RANK = Enum.RANK;

    public PoolingType() {
      value = null;
    }
    public PoolingType(Enum enumValue) {
      super(enumValue != null);
      value = enumValue;
    }
    /**
     * Parses by exact constant name and reports an unknown name by returning false instead of
     * letting the exception escape.
     */
    @Override
    protected boolean doSetValue(String name) {
      try {
        value = Enum.valueOf(name);
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

}
