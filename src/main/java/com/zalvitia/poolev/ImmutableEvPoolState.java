package com.zalvitia.poolev;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link EvPoolState}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableEvPoolState.builder()}.
 */
@Generated(from = "EvPoolState", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.processing.Generated("org.immutables.processor.ProxyProcessor")
@Immutable
@CheckReturnValue
public final class ImmutableEvPoolState extends EvPoolState {
  private final ImmutableList<PokerRoom> availableRooms;
  private final ImmutableList<FullBuyIn> availableBuyIns;
  private final @Nullable PokerRoom selectedRoom;
  private final @Nullable FullBuyIn selectedFullBuyIn;
  private final @Nullable EvPoolConfiguration originalConfiguration;
  private final @Nullable EvPoolConfiguration configuration;
  private final @Nullable Double effRake;

  private ImmutableEvPoolState(Builder builder) {
    this.selectedRoom = builder.selectedRoom;
    this.selectedFullBuyIn = builder.selectedFullBuyIn;
    this.originalConfiguration = builder.originalConfiguration;
    this.configuration = builder.configuration;
    this.effRake = builder.effRake;
    if (builder.availableRoomsIsSet()) {
      initShim.availableRooms(builder.availableRooms.build());
    }
    if (builder.availableBuyInsIsSet()) {
      initShim.availableBuyIns(builder.availableBuyIns.build());
    }
    this.availableRooms = initShim.getAvailableRooms();
    this.availableBuyIns = initShim.getAvailableBuyIns();
    this.initShim = null;
  }

  private ImmutableEvPoolState(
      ImmutableList<PokerRoom> availableRooms,
      ImmutableList<FullBuyIn> availableBuyIns,
      @Nullable PokerRoom selectedRoom,
      @Nullable FullBuyIn selectedFullBuyIn,
      @Nullable EvPoolConfiguration originalConfiguration,
      @Nullable EvPoolConfiguration configuration,
      @Nullable Double effRake) {
    this.availableRooms = availableRooms;
    this.availableBuyIns = availableBuyIns;
    this.selectedRoom = selectedRoom;
    this.selectedFullBuyIn = selectedFullBuyIn;
    this.originalConfiguration = originalConfiguration;
    this.configuration = configuration;
    this.effRake = effRake;
    this.initShim = null;
  }

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  @SuppressWarnings("Immutable")
  private transient volatile InitShim initShim = new InitShim();

  @Generated(from = "EvPoolState", generator = "Immutables")
  private final class InitShim {
    private byte availableRoomsBuildStage = STAGE_UNINITIALIZED;
    private ImmutableList<PokerRoom> availableRooms;

    ImmutableList<PokerRoom> getAvailableRooms() {
      if (availableRoomsBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (availableRoomsBuildStage == STAGE_UNINITIALIZED) {
        availableRoomsBuildStage = STAGE_INITIALIZING;
        this.availableRooms = ImmutableList.copyOf(ImmutableEvPoolState.super.getAvailableRooms());
        availableRoomsBuildStage = STAGE_INITIALIZED;
      }
      return this.availableRooms;
    }

    void availableRooms(ImmutableList<PokerRoom> availableRooms) {
      this.availableRooms = availableRooms;
      availableRoomsBuildStage = STAGE_INITIALIZED;
    }

    private byte availableBuyInsBuildStage = STAGE_UNINITIALIZED;
    private ImmutableList<FullBuyIn> availableBuyIns;

    ImmutableList<FullBuyIn> getAvailableBuyIns() {
      if (availableBuyInsBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (availableBuyInsBuildStage == STAGE_UNINITIALIZED) {
        availableBuyInsBuildStage = STAGE_INITIALIZING;
        this.availableBuyIns = ImmutableList.copyOf(ImmutableEvPoolState.super.getAvailableBuyIns());
        availableBuyInsBuildStage = STAGE_INITIALIZED;
      }
      return this.availableBuyIns;
    }

    void availableBuyIns(ImmutableList<FullBuyIn> availableBuyIns) {
      this.availableBuyIns = availableBuyIns;
      availableBuyInsBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (availableRoomsBuildStage == STAGE_INITIALIZING) attributes.add("availableRooms");
      if (availableBuyInsBuildStage == STAGE_INITIALIZING) attributes.add("availableBuyIns");
      return "Cannot build EvPoolState, attribute initializers form cycle " + attributes;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ImmutableList<PokerRoom> getAvailableRooms() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getAvailableRooms()
        : this.availableRooms;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ImmutableList<FullBuyIn> getAvailableBuyIns() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getAvailableBuyIns()
        : this.availableBuyIns;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Optional<PokerRoom> getSelectedRoom() {
    return Optional.ofNullable(selectedRoom);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Optional<FullBuyIn> getSelectedFullBuyIn() {
    return Optional.ofNullable(selectedFullBuyIn);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Optional<EvPoolConfiguration> getOriginalConfiguration() {
    return Optional.ofNullable(originalConfiguration);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Optional<EvPoolConfiguration> getConfiguration() {
    return Optional.ofNullable(configuration);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Optional<Double> getEffRake() {
    return Optional.ofNullable(effRake);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolState#getAvailableRooms() availableRooms} attribute.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withAvailableRooms(PokerRoom... elements) {
    ImmutableList<PokerRoom> newValue = ImmutableList.copyOf(elements);
    return new ImmutableEvPoolState(newValue, this.availableBuyIns, this.selectedRoom, this.selectedFullBuyIn, this.originalConfiguration, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolState#getAvailableRooms() availableRooms} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same list is set, this method will return {@code this}</em>
   * @param elements An iterable of availableRooms elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withAvailableRooms(Iterable<? extends PokerRoom> elements) {
    if (this.availableRooms == elements) return this;
    ImmutableList<PokerRoom> newValue = ImmutableList.copyOf(elements);
    return new ImmutableEvPoolState(newValue, this.availableBuyIns, this.selectedRoom, this.selectedFullBuyIn, this.originalConfiguration, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolState#getAvailableBuyIns() availableBuyIns} attribute.
   * @param elements The elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withAvailableBuyIns(FullBuyIn... elements) {
    ImmutableList<FullBuyIn> newValue = ImmutableList.copyOf(elements);
    return new ImmutableEvPoolState(this.availableRooms, newValue, this.selectedRoom, this.selectedFullBuyIn, this.originalConfiguration, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolState#getAvailableBuyIns() availableBuyIns} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * <p><em>If the same list is set, this method will return {@code this}</em>
   * @param elements An iterable of availableBuyIns elements to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withAvailableBuyIns(Iterable<? extends FullBuyIn> elements) {
    if (this.availableBuyIns == elements) return this;
    ImmutableList<FullBuyIn> newValue = ImmutableList.copyOf(elements);
    return new ImmutableEvPoolState(this.availableRooms, newValue, this.selectedRoom, this.selectedFullBuyIn, this.originalConfiguration, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolState#getSelectedRoom() selectedRoom} attribute.
   * A reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for selectedRoom
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableEvPoolState withSelectedRoom(PokerRoom value) {
    PokerRoom newValue = Objects.requireNonNull(value, "selectedRoom");
    if (this.selectedRoom == newValue) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, newValue, this.selectedFullBuyIn, this.originalConfiguration, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link EvPoolState#getSelectedRoom() selectedRoom} attribute.
   * @param optional An optional of selectedRoom to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withSelectedRoom(Optional<? extends PokerRoom> optional) {
    @Nullable PokerRoom value = optional.orElse(null);
    if (this.selectedRoom == value) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, value, this.selectedFullBuyIn, this.originalConfiguration, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolState#getSelectedFullBuyIn() selectedFullBuyIn} attribute.
   * A reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for selectedFullBuyIn
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableEvPoolState withSelectedFullBuyIn(FullBuyIn value) {
    FullBuyIn newValue = Objects.requireNonNull(value, "selectedFullBuyIn");
    if (this.selectedFullBuyIn == newValue) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, this.selectedRoom, newValue, this.originalConfiguration, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link EvPoolState#getSelectedFullBuyIn() selectedFullBuyIn} attribute.
   * @param optional An optional of selectedFullBuyIn to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withSelectedFullBuyIn(Optional<? extends FullBuyIn> optional) {
    @Nullable FullBuyIn value = optional.orElse(null);
    if (this.selectedFullBuyIn == value) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, this.selectedRoom, value, this.originalConfiguration, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolState#getOriginalConfiguration() originalConfiguration} attribute.
   * A reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for originalConfiguration
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableEvPoolState withOriginalConfiguration(EvPoolConfiguration value) {
    EvPoolConfiguration newValue = Objects.requireNonNull(value, "originalConfiguration");
    if (this.originalConfiguration == newValue) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, this.selectedRoom, this.selectedFullBuyIn, newValue, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link EvPoolState#getOriginalConfiguration() originalConfiguration} attribute.
   * @param optional An optional of originalConfiguration to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withOriginalConfiguration(Optional<? extends EvPoolConfiguration> optional) {
    @Nullable EvPoolConfiguration value = optional.orElse(null);
    if (this.originalConfiguration == value) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, this.selectedRoom, this.selectedFullBuyIn, value, this.configuration, this.effRake);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EvPoolState#getConfiguration() configuration} attribute.
   * A reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for configuration
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableEvPoolState withConfiguration(EvPoolConfiguration value) {
    EvPoolConfiguration newValue = Objects.requireNonNull(value, "configuration");
    if (this.configuration == newValue) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, this.selectedRoom, this.selectedFullBuyIn, this.originalConfiguration, newValue, this.effRake);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link EvPoolState#getConfiguration() configuration} attribute.
   * @param optional An optional of configuration to set
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withConfiguration(Optional<? extends EvPoolConfiguration> optional) {
    @Nullable EvPoolConfiguration value = optional.orElse(null);
    if (this.configuration == value) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, this.selectedRoom, this.selectedFullBuyIn, this.originalConfiguration, value, this.effRake);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link EvPoolState#getEffRake() effRake} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for effRake
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withEffRake(double value) {
    Double newValue = value;
    if (Objects.equals(this.effRake, newValue)) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, this.selectedRoom, this.selectedFullBuyIn, this.originalConfiguration, this.configuration, newValue);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link EvPoolState#getEffRake() effRake} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional The optional value for effRake
   * @return A modified copy of {@code this} object
   */
  public final ImmutableEvPoolState withEffRake(Optional<Double> optional) {
    Double value = optional.orElse(null);
    if (Objects.equals(this.effRake, value)) return this;
    return new ImmutableEvPoolState(this.availableRooms, this.availableBuyIns, this.selectedRoom, this.selectedFullBuyIn, this.originalConfiguration, this.configuration, value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableEvPoolState} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableEvPoolState
        && equalTo(0, (ImmutableEvPoolState) another);
  }

  private boolean equalTo(int synthetic, ImmutableEvPoolState another) {
    return availableRooms.equals(another.availableRooms)
        && availableBuyIns.equals(another.availableBuyIns)
        && Objects.equals(selectedRoom, another.selectedRoom)
        && Objects.equals(selectedFullBuyIn, another.selectedFullBuyIn)
        && Objects.equals(originalConfiguration, another.originalConfiguration)
        && Objects.equals(configuration, another.configuration)
        && Objects.equals(effRake, another.effRake);
  }

  /**
   * Computes a hash code from attributes: {@code availableRooms}, {@code availableBuyIns}, {@code selectedRoom}, {@code selectedFullBuyIn}, {@code originalConfiguration}, {@code configuration}, {@code effRake}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + availableRooms.hashCode();
    h += (h << 5) + availableBuyIns.hashCode();
    h += (h << 5) + Objects.hashCode(selectedRoom);
    h += (h << 5) + Objects.hashCode(selectedFullBuyIn);
    h += (h << 5) + Objects.hashCode(originalConfiguration);
    h += (h << 5) + Objects.hashCode(configuration);
    h += (h << 5) + Objects.hashCode(effRake);
    return h;
  }

  /**
   * Prints the immutable value {@code EvPoolState} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("EvPoolState")
        .omitNullValues()
        .add("availableRooms", availableRooms)
        .add("availableBuyIns", availableBuyIns)
        .add("selectedRoom", selectedRoom)
        .add("selectedFullBuyIn", selectedFullBuyIn)
        .add("originalConfiguration", originalConfiguration)
        .add("configuration", configuration)
        .add("effRake", effRake)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link EvPoolState} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable EvPoolState instance
   */
  public static ImmutableEvPoolState copyOf(EvPoolState instance) {
    if (instance instanceof ImmutableEvPoolState) {
      return (ImmutableEvPoolState) instance;
    }
    return ImmutableEvPoolState.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableEvPoolState ImmutableEvPoolState}.
   * <pre>
   * ImmutableEvPoolState.builder()
   *    .addAvailableRooms|addAllAvailableRooms(com.jalviza.pokergamesparsers.data.PokerRoom) // {@link EvPoolState#getAvailableRooms() availableRooms} elements
   *    .addAvailableBuyIns|addAllAvailableBuyIns(com.jalviza.pokergamesparsers.data.FullBuyIn) // {@link EvPoolState#getAvailableBuyIns() availableBuyIns} elements
   *    .selectedRoom(com.jalviza.pokergamesparsers.data.PokerRoom) // optional {@link EvPoolState#getSelectedRoom() selectedRoom}
   *    .selectedFullBuyIn(com.jalviza.pokergamesparsers.data.FullBuyIn) // optional {@link EvPoolState#getSelectedFullBuyIn() selectedFullBuyIn}
   *    .originalConfiguration(com.zalvitia.poolev.data.EvPoolConfiguration) // optional {@link EvPoolState#getOriginalConfiguration() originalConfiguration}
   *    .configuration(com.zalvitia.poolev.data.EvPoolConfiguration) // optional {@link EvPoolState#getConfiguration() configuration}
   *    .effRake(double) // optional {@link EvPoolState#getEffRake() effRake}
   *    .build();
   * </pre>
   * @return A new ImmutableEvPoolState builder
   */
  public static ImmutableEvPoolState.Builder builder() {
    return new ImmutableEvPoolState.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableEvPoolState ImmutableEvPoolState}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "EvPoolState", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long OPT_BIT_AVAILABLE_ROOMS = 0x1L;
    private static final long OPT_BIT_AVAILABLE_BUY_INS = 0x2L;
    private long optBits;

    private ImmutableList.Builder<PokerRoom> availableRooms = ImmutableList.builder();
    private ImmutableList.Builder<FullBuyIn> availableBuyIns = ImmutableList.builder();
    private @Nullable PokerRoom selectedRoom;
    private @Nullable FullBuyIn selectedFullBuyIn;
    private @Nullable EvPoolConfiguration originalConfiguration;
    private @Nullable EvPoolConfiguration configuration;
    private @Nullable Double effRake;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code EvPoolState} instance.
     * List elements are added to the elements already in this builder.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(EvPoolState instance) {
      Objects.requireNonNull(instance, "instance");
      addAllAvailableRooms(instance.getAvailableRooms());
      addAllAvailableBuyIns(instance.getAvailableBuyIns());
      Optional<PokerRoom> selectedRoomOptional = instance.getSelectedRoom();
      if (selectedRoomOptional.isPresent()) {
        selectedRoom(selectedRoomOptional);
      }
      Optional<FullBuyIn> selectedFullBuyInOptional = instance.getSelectedFullBuyIn();
      if (selectedFullBuyInOptional.isPresent()) {
        selectedFullBuyIn(selectedFullBuyInOptional);
      }
      Optional<EvPoolConfiguration> originalConfigurationOptional = instance.getOriginalConfiguration();
      if (originalConfigurationOptional.isPresent()) {
        originalConfiguration(originalConfigurationOptional);
      }
      Optional<EvPoolConfiguration> configurationOptional = instance.getConfiguration();
      if (configurationOptional.isPresent()) {
        configuration(configurationOptional);
      }
      Optional<Double> effRakeOptional = instance.getEffRake();
      if (effRakeOptional.isPresent()) {
        effRake(effRakeOptional);
      }
      return this;
    }

    /**
     * Adds one element to {@link EvPoolState#getAvailableRooms() availableRooms} list.
     * @param element A availableRooms element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAvailableRooms(PokerRoom element) {
      this.availableRooms.add(element);
      optBits |= OPT_BIT_AVAILABLE_ROOMS;
      return this;
    }

    /**
     * Adds elements to {@link EvPoolState#getAvailableRooms() availableRooms} list.
     * @param elements An array of availableRooms elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAvailableRooms(PokerRoom... elements) {
      this.availableRooms.add(elements);
      optBits |= OPT_BIT_AVAILABLE_ROOMS;
      return this;
    }


    /**
     * Sets or replaces all elements for {@link EvPoolState#getAvailableRooms() availableRooms} list.
     * @param elements An iterable of availableRooms elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder availableRooms(Iterable<? extends PokerRoom> elements) {
      this.availableRooms = ImmutableList.builder();
      return addAllAvailableRooms(elements);
    }

    /**
     * Adds elements to {@link EvPoolState#getAvailableRooms() availableRooms} list.
     * @param elements An iterable of availableRooms elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAllAvailableRooms(Iterable<? extends PokerRoom> elements) {
      this.availableRooms.addAll(elements);
      optBits |= OPT_BIT_AVAILABLE_ROOMS;
      return this;
    }

    /**
     * Adds one element to {@link EvPoolState#getAvailableBuyIns() availableBuyIns} list.
     * @param element A availableBuyIns element
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAvailableBuyIns(FullBuyIn element) {
      this.availableBuyIns.add(element);
      optBits |= OPT_BIT_AVAILABLE_BUY_INS;
      return this;
    }

    /**
     * Adds elements to {@link EvPoolState#getAvailableBuyIns() availableBuyIns} list.
     * @param elements An array of availableBuyIns elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAvailableBuyIns(FullBuyIn... elements) {
      this.availableBuyIns.add(elements);
      optBits |= OPT_BIT_AVAILABLE_BUY_INS;
      return this;
    }


    /**
     * Sets or replaces all elements for {@link EvPoolState#getAvailableBuyIns() availableBuyIns} list.
     * @param elements An iterable of availableBuyIns elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder availableBuyIns(Iterable<? extends FullBuyIn> elements) {
      this.availableBuyIns = ImmutableList.builder();
      return addAllAvailableBuyIns(elements);
    }

    /**
     * Adds elements to {@link EvPoolState#getAvailableBuyIns() availableBuyIns} list.
     * @param elements An iterable of availableBuyIns elements
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder addAllAvailableBuyIns(Iterable<? extends FullBuyIn> elements) {
      this.availableBuyIns.addAll(elements);
      optBits |= OPT_BIT_AVAILABLE_BUY_INS;
      return this;
    }

    /**
     * Initializes the value for the {@link EvPoolState#getSelectedRoom() selectedRoom} attribute.
     * @param selectedRoom The value for selectedRoom 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder selectedRoom(PokerRoom selectedRoom) {
      this.selectedRoom = Objects.requireNonNull(selectedRoom, "selectedRoom");
      return this;
    }

    /**
     * Initializes the optional value {@link EvPoolState#getSelectedRoom() selectedRoom} to selectedRoom.
     * @param selectedRoom The value for selectedRoom
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder selectedRoom(Optional<? extends PokerRoom> selectedRoom) {
      this.selectedRoom = selectedRoom.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link EvPoolState#getSelectedFullBuyIn() selectedFullBuyIn} attribute.
     * @param selectedFullBuyIn The value for selectedFullBuyIn 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder selectedFullBuyIn(FullBuyIn selectedFullBuyIn) {
      this.selectedFullBuyIn = Objects.requireNonNull(selectedFullBuyIn, "selectedFullBuyIn");
      return this;
    }

    /**
     * Initializes the optional value {@link EvPoolState#getSelectedFullBuyIn() selectedFullBuyIn} to selectedFullBuyIn.
     * @param selectedFullBuyIn The value for selectedFullBuyIn
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder selectedFullBuyIn(Optional<? extends FullBuyIn> selectedFullBuyIn) {
      this.selectedFullBuyIn = selectedFullBuyIn.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link EvPoolState#getOriginalConfiguration() originalConfiguration} attribute.
     * @param originalConfiguration The value for originalConfiguration 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder originalConfiguration(EvPoolConfiguration originalConfiguration) {
      this.originalConfiguration = Objects.requireNonNull(originalConfiguration, "originalConfiguration");
      return this;
    }

    /**
     * Initializes the optional value {@link EvPoolState#getOriginalConfiguration() originalConfiguration} to originalConfiguration.
     * @param originalConfiguration The value for originalConfiguration
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder originalConfiguration(Optional<? extends EvPoolConfiguration> originalConfiguration) {
      this.originalConfiguration = originalConfiguration.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link EvPoolState#getConfiguration() configuration} attribute.
     * @param configuration The value for configuration 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder configuration(EvPoolConfiguration configuration) {
      this.configuration = Objects.requireNonNull(configuration, "configuration");
      return this;
    }

    /**
     * Initializes the optional value {@link EvPoolState#getConfiguration() configuration} to configuration.
     * @param configuration The value for configuration
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder configuration(Optional<? extends EvPoolConfiguration> configuration) {
      this.configuration = configuration.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link EvPoolState#getEffRake() effRake} to effRake.
     * @param effRake The value for effRake
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder effRake(double effRake) {
      this.effRake = effRake;
      return this;
    }

    /**
     * Initializes the optional value {@link EvPoolState#getEffRake() effRake} to effRake.
     * @param effRake The value for effRake
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder effRake(Optional<Double> effRake) {
      this.effRake = effRake.orElse(null);
      return this;
    }

    /**
     * Builds a new {@link ImmutableEvPoolState ImmutableEvPoolState}.
     * @return An immutable instance of EvPoolState
     */
    public ImmutableEvPoolState build() {
      return new ImmutableEvPoolState(this);
    }

    private boolean availableRoomsIsSet() {
      return (optBits & OPT_BIT_AVAILABLE_ROOMS) != 0;
    }

    private boolean availableBuyInsIsSet() {
      return (optBits & OPT_BIT_AVAILABLE_BUY_INS) != 0;
    }
  }

  @Generated(from = "EvPoolState", generator = "Immutables")
  private static class SerialForm implements Serializable {
    private static final long serialVersionUID = 0L;
    private final String[] names;
    private final Object[] values;

    SerialForm(ImmutableEvPoolState instance) {
      List<String> names = new ArrayList<>(7);
      List<Object> values = new ArrayList<>(7);
      if (!instance.getAvailableRooms().isEmpty()) {
        names.add("availableRooms");
        values.add(instance.getAvailableRooms().toArray());
      }
      if (!instance.getAvailableBuyIns().isEmpty()) {
        names.add("availableBuyIns");
        values.add(instance.getAvailableBuyIns().toArray());
      }
      if (instance.getSelectedRoom().isPresent()) {
        names.add("selectedRoom");
        values.add(instance.getSelectedRoom().get());
      }
      if (instance.getSelectedFullBuyIn().isPresent()) {
        names.add("selectedFullBuyIn");
        values.add(instance.getSelectedFullBuyIn().get());
      }
      if (instance.getOriginalConfiguration().isPresent()) {
        names.add("originalConfiguration");
        values.add(instance.getOriginalConfiguration().get());
      }
      if (instance.getConfiguration().isPresent()) {
        names.add("configuration");
        values.add(instance.getConfiguration().get());
      }
      if (instance.getEffRake().isPresent()) {
        names.add("effRake");
        values.add(instance.getEffRake().get());
      }
      this.names = names.toArray(new String[names.size()]);
      this.values = values.toArray();
    }

    Object readResolve() {
      Builder builder = ImmutableEvPoolState.builder();
      for (int i = 0; i < names.length; i++) {
        String name = names[i];
        if ("availableRooms".equals(name)) {
          Object[] items = toArray(values[i]);
          for (Object e : items) {
            builder.addAvailableRooms((PokerRoom) e);
          }
        } else if ("availableBuyIns".equals(name)) {
          Object[] items = toArray(values[i]);
          for (Object e : items) {
            builder.addAvailableBuyIns((FullBuyIn) e);
          }
        } else if ("selectedRoom".equals(name)) {
          if (values[i] != null) {
            builder.selectedRoom((PokerRoom) values[i]);
          }
        } else if ("selectedFullBuyIn".equals(name)) {
          if (values[i] != null) {
            builder.selectedFullBuyIn((FullBuyIn) values[i]);
          }
        } else if ("originalConfiguration".equals(name)) {
          if (values[i] != null) {
            builder.originalConfiguration((EvPoolConfiguration) values[i]);
          }
        } else if ("configuration".equals(name)) {
          if (values[i] != null) {
            builder.configuration((EvPoolConfiguration) values[i]);
          }
        } else if ("effRake".equals(name)) {
          if (values[i] != null) {
            builder.effRake(((Double) values[i]).doubleValue());
          }
        }
      }
      return builder.build();
    }

    private static Object toSingle(String attribute, Object value) {
      if (value instanceof Object[]) {
        Object[] elements = (Object[]) value;
        if (elements.length == 1) return elements[0];
        throw new IllegalStateException("Cannot extract scalar value for attribute '"+attribute
            + "' from array of length "+elements.length);
      }
      return value;
    }

    private static Object[] toArray(@Nullable Object value) {
      if (value == null) return new Object[0];
      if (value instanceof Object[]) return (Object[]) value;
      return new Object[] {value};
    }
  }

  private Object writeReplace() {
    return new SerialForm(this);
  }
}
