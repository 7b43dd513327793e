/*
 * Stateless Dagger factory for CreateFeedRepository. create always returns the one shared
 * INSTANCE, while get and newCreateFeedRepository each build a fresh repository on every call and
 * cache nothing.
 */
package data.repository;

import dagger.internal.Factory;

public final class CreateFeedRepository_Factory implements Factory<CreateFeedRepository> {
  /**
   * One instance is enough because the factory holds no fields, so every caller can share it.
   */
  public static final CreateFeedRepository_Factory INSTANCE = new CreateFeedRepository_Factory();

  public static CreateFeedRepository_Factory create() {
    return INSTANCE;
  }

  public static CreateFeedRepository newCreateFeedRepository() {
    return new CreateFeedRepository();
  }

  @Override
  public CreateFeedRepository get() {
    return new CreateFeedRepository();
  }
}
