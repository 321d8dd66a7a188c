package com.zalvitia.poolev.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link EvPoolConfiguration}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableEvPoolConfiguration.builder()}.
 */
@Generated(from = "EvPoolConfiguration", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.Generated("org.immutables.processor.ProxyProcessor")
@Immutable
@CheckReturnValue
public final class ImmutableEvPoolConfiguration extends EvPoolConfiguration
    implements Serializable {
  private final PokerRoom pokerRoom;
  private final FullBuyIn fullBuyIn;
  private final ImmutableList<MultiplierConfiguration> configurations;

  private ImmutableEvPoolConfiguration(
      PokerRoom pokerRoom,
      FullBuyIn fullBuyIn,
      ImmutableList<MultiplierConfiguration> configurations) {
    this.pokerRoom = pokerRoom;
    this.fullBuyIn = fullBuyIn;
    this.configurations = configurations;
  }

  /**
   * Poker room.
   * @return the value of the {@code pokerRoom} attribute
   */
  @JsonProperty
  @Override
  public PokerRoom getPokerRoom() {
    return pokerRoom;
  }

  /**
   * Full Buy In.
   * @return the value of the {@code fullBuyIn} attribute
   */
  @JsonProperty
  @Override
  public FullBuyIn getFullBuyIn() {
    return fullBuyIn;
  }

  /**
   * List of multiplier configurations.
   * @return the value of the {@code configurations} attribute
   */
  @JsonProperty
  @Override
  public ImmutableList<MultiplierConfiguration> getConfigurations() {
    return configurations;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolConfiguration#getPokerRoom() pokerRoom} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for pokerRoom
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableEvPoolConfiguration withPokerRoom(PokerRoom value) {
    PokerRoom newValue = Objects.requireNonNull(value, "pokerRoom");
    if (this.pokerRoom == newValue) return this;
    return new ImmutableEvPoolConfiguration(newValue, this.fullBuyIn, this.configurations);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolConfiguration#getFullBuyIn() fullBuyIn} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for fullBuyIn
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableEvPoolConfiguration withFullBuyIn(FullBuyIn value) {
    if (this.fullBuyIn == value) return this;
    FullBuyIn newValue = Objects.requireNonNull(value, "fullBuyIn");
    return new ImmutableEvPoolConfiguration(this.pokerRoom, newValue, this.configurations);
  }

  /**
   * Replaces all entries in {@link EvPoolConfiguration#getConfigurations() configurations}.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolConfiguration withConfigurations(MultiplierConfiguration... elements) {
    ImmutableList<MultiplierConfiguration> newValue = ImmutableList.copyOf(elements);
    return new ImmutableEvPoolConfiguration(this.pokerRoom, this.fullBuyIn, newValue);
  }

  /**
   * Replaces all entries in {@link EvPoolConfiguration#getConfigurations() configurations}.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param elements An iterable of configurations elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolConfiguration withConfigurations(Iterable<? extends MultiplierConfiguration> elements) {
    if (this.configurations == elements) return this;
    ImmutableList<MultiplierConfiguration> newValue = ImmutableList.copyOf(elements);
    return new ImmutableEvPoolConfiguration(this.pokerRoom, this.fullBuyIn, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableEvPoolConfiguration} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableEvPoolConfiguration
        && equalTo(0, (ImmutableEvPoolConfiguration) another);
  }

  private boolean equalTo(int synthetic, ImmutableEvPoolConfiguration another) {
    return pokerRoom.equals(another.pokerRoom)
        && fullBuyIn.equals(another.fullBuyIn)
        && configurations.equals(another.configurations);
  }

  /**
   * Computes a hash code from attributes: {@code pokerRoom}, {@code fullBuyIn}, {@code configurations}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + pokerRoom.hashCode();
    h += (h << 5) + fullBuyIn.hashCode();
    h += (h << 5) + configurations.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code EvPoolConfiguration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("EvPoolConfiguration")
        .omitNullValues()
        .add("pokerRoom", pokerRoom)
        .add("fullBuyIn", fullBuyIn)
        .add("configurations", configurations)
        .toString();
  }

  /** @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure. */
  @Deprecated
  @JsonDeserialize
  @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
  @Generated(from = "EvPoolConfiguration", generator = "Immutables")
  static final class Json extends EvPoolConfiguration implements Serializable {
    @Nullable PokerRoom pokerRoom;
    @Nullable FullBuyIn fullBuyIn;
    @Nullable List<MultiplierConfiguration> configurations = ImmutableList.of();
    @JsonProperty
    public void setPokerRoom(PokerRoom pokerRoom) {
      this.pokerRoom = pokerRoom;
    }
    @JsonProperty
    public void setFullBuyIn(FullBuyIn fullBuyIn) {
      this.fullBuyIn = fullBuyIn;
    }
    @JsonProperty
    public void setConfigurations(List<MultiplierConfiguration> configurations) {
      this.configurations = configurations;
    }
    @Override
    public PokerRoom getPokerRoom() { throw new UnsupportedOperationException(); }
    @Override
    public FullBuyIn getFullBuyIn() { throw new UnsupportedOperationException(); }
    @Override
    public List<MultiplierConfiguration> getConfigurations() { throw new UnsupportedOperationException(); }
  }

  /**
   * @param json A JSON-bindable data structure
   * @return An immutable value type
   * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
   */
  @Deprecated
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ImmutableEvPoolConfiguration fromJson(Json json) {
    Builder builder = ImmutableEvPoolConfiguration.builder();
    if (json.pokerRoom != null) {
      builder.pokerRoom(json.pokerRoom);
    }
    if (json.fullBuyIn != null) {
      builder.fullBuyIn(json.fullBuyIn);
    }
    if (json.configurations != null) {
      builder.addAllConfigurations(json.configurations);
    }
    return builder.build();
  }

  /**
   * Creates an immutable copy of a {@link EvPoolConfiguration} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable EvPoolConfiguration instance
   */
  public static ImmutableEvPoolConfiguration copyOf(EvPoolConfiguration instance) {
    if (instance instanceof ImmutableEvPoolConfiguration) {
      return (ImmutableEvPoolConfiguration) instance;
    }
    return ImmutableEvPoolConfiguration.builder()
        .from(instance)
        .build();
  }

  @Generated(from = "EvPoolConfiguration", generator = "Immutables")
  private static class SerialForm implements Serializable {
    private static final long serialVersionUID = 0L;
    private final String[] names;
    private final Object[] values;
    SerialForm(ImmutableEvPoolConfiguration instance) {
      List<String> names = new ArrayList<>(3);
      List<Object> values = new ArrayList<>(3);
      names.add("pokerRoom");
      values.add(instance.getPokerRoom());
      names.add("fullBuyIn");
      values.add(instance.getFullBuyIn());
      if (!instance.getConfigurations().isEmpty()) {
        names.add("configurations");
        values.add(instance.getConfigurations().toArray());
      }
      this.names = names.toArray(new String[names.size()]);
      this.values = values.toArray();
    }
    Object readResolve() {
      Builder builder = ImmutableEvPoolConfiguration.builder();
      for (int i = 0; i < names.length; i++) {
        String name = this.names[i];
        if ("pokerRoom".equals(name)) {
          builder.pokerRoom((PokerRoom) toSingle("pokerRoom", values[i]));
        }
        else if ("fullBuyIn".equals(name)) {
          builder.fullBuyIn((FullBuyIn) toSingle("fullBuyIn", values[i]));
        }
        else if ("configurations".equals(name)) {
          Object[] items = toArray(values[i]);
          for (Object e : items) {
            builder.addConfigurations((MultiplierConfiguration) e);
          }
        }
      }
      return builder.build();
    }
    private static Object toSingle(String attribute, Object value) {
      if (value instanceof Object[]) {
        Object[] elements = (Object[]) value;
        if (elements.length == 1) {
          return elements[0];
        }
        throw new IllegalStateException("Cannot extract scalar value for attribute '" + attribute + "' from array of length " + elements.length);
      }
      return value;
    }
    private static Object[] toArray(@Nullable Object value) {
      if (value == null) {
        return new Object[0];
      }
      if (value instanceof Object[]) {
        return (Object[]) value;
      }
      return new Object[] {value};
    }
  }

  private Object writeReplace() {
    return new SerialForm(this);
  }

  /**
   * Creates a builder for {@link ImmutableEvPoolConfiguration ImmutableEvPoolConfiguration}.
   * <pre>
   * ImmutableEvPoolConfiguration.builder()
   *    .pokerRoom(com.jalviza.pokergamesparsers.data.PokerRoom) // required {@link EvPoolConfiguration#getPokerRoom() pokerRoom}
   *    .fullBuyIn(com.jalviza.pokergamesparsers.data.FullBuyIn) // required {@link EvPoolConfiguration#getFullBuyIn() fullBuyIn}
   *    .addConfigurations|addAllConfigurations(com.zalvitia.poolev.data.MultiplierConfiguration) // {@link EvPoolConfiguration#getConfigurations() configurations} elements
   *    .build();
   * </pre>
   * @return A new ImmutableEvPoolConfiguration builder
   */
  public static ImmutableEvPoolConfiguration.Builder builder() {
    return new ImmutableEvPoolConfiguration.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableEvPoolConfiguration ImmutableEvPoolConfiguration}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "EvPoolConfiguration", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_POKER_ROOM = 0x1L;
    private static final long INIT_BIT_FULL_BUY_IN = 0x2L;
    private long initBits = 0x3L;

    private @Nullable PokerRoom pokerRoom;
    private @Nullable FullBuyIn fullBuyIn;
    private ImmutableList.Builder<MultiplierConfiguration> configurations = ImmutableList.builder();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code EvPoolConfiguration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(EvPoolConfiguration instance) {
      Objects.requireNonNull(instance, "instance");
      pokerRoom(instance.getPokerRoom());
      fullBuyIn(instance.getFullBuyIn());
      addAllConfigurations(instance.getConfigurations());
      return this;
    }

    /**
     * Initializes the value for the {@link EvPoolConfiguration#getPokerRoom() pokerRoom} attribute.
     * @param pokerRoom The value for pokerRoom 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty
    @CanIgnoreReturnValue 
    public final Builder pokerRoom(PokerRoom pokerRoom) {
      this.pokerRoom = Objects.requireNonNull(pokerRoom, "pokerRoom");
      initBits &= ~INIT_BIT_POKER_ROOM;
      return this;
    }

    /**
     * Initializes the value for the {@link EvPoolConfiguration#getFullBuyIn() fullBuyIn} attribute.
     * @param fullBuyIn The value for fullBuyIn 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty
    @CanIgnoreReturnValue 
    public final Builder fullBuyIn(FullBuyIn fullBuyIn) {
      this.fullBuyIn = Objects.requireNonNull(fullBuyIn, "fullBuyIn");
      initBits &= ~INIT_BIT_FULL_BUY_IN;
      return this;
    }

    /**
     * Adds one element to {@link EvPoolConfiguration#getConfigurations() configurations} list.
     * @param element A configurations element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addConfigurations(MultiplierConfiguration element) {
      configurations.add(element);
      return this;
    }

    /**
     * Adds elements to {@link EvPoolConfiguration#getConfigurations() configurations} list.
     * @param elements An array of configurations elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addConfigurations(MultiplierConfiguration... elements) {
      configurations.add(elements);
      return this;
    }

    /**
     * Sets or replaces all elements for {@link EvPoolConfiguration#getConfigurations() configurations} list.
     * @param elements An iterable of configurations elements
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty
    @CanIgnoreReturnValue 
    public final Builder configurations(Iterable<? extends MultiplierConfiguration> elements) {
      configurations = ImmutableList.builder();
      return addAllConfigurations(elements);
    }

    /**
     * Adds elements to {@link EvPoolConfiguration#getConfigurations() configurations} list.
     * @param elements An iterable of configurations elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAllConfigurations(Iterable<? extends MultiplierConfiguration> elements) {
      configurations.addAll(elements);
      return this;
    }

    /**
     * Builds a new {@link ImmutableEvPoolConfiguration ImmutableEvPoolConfiguration}.
     * @return An immutable instance of EvPoolConfiguration
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableEvPoolConfiguration build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableEvPoolConfiguration(pokerRoom, fullBuyIn, configurations.build());
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_POKER_ROOM) != 0) attributes.add("pokerRoom");
      if ((initBits & INIT_BIT_FULL_BUY_IN) != 0) attributes.add("fullBuyIn");
      return "Cannot build EvPoolConfiguration, some of required attributes are not set " + attributes;
    }
  }
}
