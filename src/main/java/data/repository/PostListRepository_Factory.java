/*
 * Stateless Dagger factory for PostListRepository. create returns the shared INSTANCE, and both
 * get and newPostListRepository construct a new repository on every call without caching.
 */
package data.repository;

import dagger.internal.Factory;

public final class PostListRepository_Factory implements Factory<PostListRepository> {
  public static final PostListRepository_Factory INSTANCE = new PostListRepository_Factory();

  public static PostListRepository_Factory create() {
    return INSTANCE;
  }

  public static PostListRepository newPostListRepository() {
    return new PostListRepository();
  }

  @Override
  public PostListRepository get() {
    // There is no memoization here, so two get calls yield two distinct repositories unless a
    // caller wraps this factory.
    return new PostListRepository();
  }
}
