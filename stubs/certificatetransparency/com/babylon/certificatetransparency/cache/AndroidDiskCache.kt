// Stands in for Babylon's certificate-transparency-android (com.babylon.certificatetransparency) disk cache.
package com.babylon.certificatetransparency.cache

import android.content.Context

interface DiskCache

class AndroidDiskCache(context: Context) : DiskCache
