// Stand-in for the AWS AppSync Android client's query call
// (com.amazonaws.mobileconnectors.appsync.AppSyncQueryCall), talking to the stub server. Only the
// members the app calls.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.fetcher.ResponseFetcher;

/** A query, sent once by enqueue. */
public interface AppSyncQueryCall<T> extends GraphQLCall<T> {

    /** Where the answer comes from; the stand-in always asks the server. Returns this call. */
    AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher);
}
