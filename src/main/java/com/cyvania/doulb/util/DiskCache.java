/*
 * Stores string values as files in one directory, one file per key, and keeps that directory under
 * a byte limit and a file-count limit by deleting the least recently used files. getInstance hands
 * out one cache per absolute directory path. writeString replaces a key's file and registers it
 * with the inner DiskLruCache, which evicts the oldest entries until the new file fits. readString
 * marks the key as used, reads the file, and uses EntryCodec to drop entries whose time header has
 * expired and to strip that header from live ones. DiskLruCache fills its totals on a background
 * thread started at construction, so until that scan ends the count and size start from zero.
 */
package com.cyvania.doulb.util;

import android.content.Context;

import com.cyvania.doulb.constant.AppPaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 基于磁盘的缓存
 */
public class DiskCache {

    /** 按目录路径保存的缓存实例 */
    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    /**最少使用和移除算法的实例*/
    private DiskLruCache lru;

    /**
     * Creates the directory and any missing parents; if that fails, the RuntimeException reaches
     * the getInstance caller and no instance is stored for the path.
     */
    private DiskCache(File root, long lruMaxSize, int lruMaxCount) {
        if (!root.exists()) {
            if (!root.mkdirs()) {
                throw new RuntimeException("can't make dirs in " + root.getAbsolutePath());
            }
        }
        lru = new DiskLruCache(root, lruMaxSize, lruMaxCount);
    }

    /**
     * 设置一个最大容量的磁盘缓存
     * @param context 上下文
     * @return 磁盘缓存的一个实例
     */
    public static DiskCache getInstance(Context context) {
        File file = new File(AppPaths.getCachePath(context));
        return getInstance(file);
    }

    /**
     * 设置一个最大容量的磁盘缓存
     * @param root 文件
     * @return 磁盘缓存的一个实例
     */
    public static DiskCache getInstance(File root) {
        // Default limits are 2,000,000,000 bytes and Integer.MAX_VALUE files, so eviction is
        // driven by size.
        return getInstance(root, 2000000000L, Integer.MAX_VALUE);
    }

    /**
     * 根据指定的容量大小和最多保存多少个，来设置一个磁盘缓存工具类
     * @param root 文件
     * @param lruMaxSize 占用最大空间（单位为字节）
     * @param lruMaxCount 最多数量
     * @return 磁盘缓存的一个实例
     */
    public static DiskCache getInstance(File root, long lruMaxSize, int lruMaxCount) {
        // Instances are keyed by absolute path, so once a directory has a cache, limits passed in
        // later calls for that directory are ignored and the first instance is returned.
        DiskCache cache = instances.get(root.getAbsolutePath());
        if (cache == null) {
            cache = new DiskCache(root, lruMaxSize, lruMaxCount);
            instances.put(root.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * 从磁盘缓存中根据key，获取value
     * @param name key
     * @return value
     */
    public String readString(String name) {
        // Before reading, touch stamps the key's file and its lastModified entry with the current
        // time, which makes a read entry the newest candidate for eviction.
        File file = lru.touch(name);
        String ret = null;
        if (file.exists()) {
            BufferedReader br = null;
            boolean expired = false;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                String content = "";
                // readLine drops line terminators, so a value stored as "a\nb" reads back as "ab".
                while ((line = br.readLine()) != null) {
                    content += line;
                }
                // Content without a time header never counts as expired, and stripHeader returns
                // it whole.
                if (EntryCodec.isExpired(content)) { // 过期
                    expired = true;
                } else {
                    ret = EntryCodec.stripHeader(content); // 去掉头
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                // Header text that doesn't parse as numbers lands here: the value comes back null
                // and the file is kept.
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Removal runs after the finally block has closed the reader, and an expired read
            // returns null.
            if (expired) {
                remove(name);
            }
            return ret;
        } else {
            return ret;
        }
    }

    /**
     * 将数据写入磁盘缓存
     * @param name key
     * @param data 保存到磁盘缓存中的数据
     */
    public void writeString(String name, String data) {
        // The value is stored exactly as passed, so it only expires if the caller put an
        // EntryCodec time header in front of it. Removing first takes the old file's size and
        // count out of the totals before the new file is counted.
        File file = lru.fileFor(name);
        lru.remove(name);
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file), 1024);
            bw.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Because this runs in finally, the file is registered even when writing threw, and it
            // is counted at whatever length it has on disk. It is not yet in lastModified here, so
            // any evictions addFile triggers pick only other files.
            lru.addFile(file);
        }
    }

    /**
     * 将数据转化为JSONObject
     */
    public JSONObject getJson(String name) {
        JSONObject json;
        // 得到string
        String data = readString(name);
        // 将string转化为json
        try {
            // A missing, expired or non-JSON value makes this throw; the exception is caught and
            // null is returned.
            json = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * 从缓存中移除指定数据
     */
    public boolean remove(String name) {
        // Returns true only when a file for the key existed and was deleted.
        return lru.remove(name);
    }

    /**
     * 从磁盘缓存中查找，封装了最少使用算法
     */
    public class DiskLruCache {

        /**
         * 缓存所在路径
         */
        protected File directory;

        /**
         * 当前缓存所占的存储空间
         */
        private final AtomicLong totalSize;

        /**文件的数量*/
        private final AtomicInteger count;

        /**文件上次保存的时间*/
        private final Map<File, Long> lastModified =
                Collections.synchronizedMap(new HashMap<File, Long>());

        /**磁盘能够占用的总空间*/
        private final long maxSize;

        /**文件的最大数量*/
        private final int maxCount;

        /**
         * 创建缓存并扫描已有文件
         * @param dir 路径
         * @param maxSize 磁盘可以占用的最大容量
         * @param maxCount 存储最大个数
         */
        private DiskLruCache(File dir, long maxSize, int maxCount) {
            this.directory = dir;
            this.maxSize = maxSize; // 设置缓存占用最大容量
            this.maxCount = maxCount; // 设置保存缓存最大数量
            this.totalSize = new AtomicLong(); // 初始化缓存大小
            this.count = new AtomicInteger(); // 初始化缓存数量
            // The asynchronous scan starts last, after the limits and zeroed counters are in
            // place, because the scan writes into those counters.
            scanExistingFiles(); // 扫描当前缓存
        }

        /**
         * 更新文件的最后修改时间
         * @param key 关键字
         * @return 文件
         */
        private File touch(String key) {
            // The file's modification time and the map entry get the same timestamp; eviction
            // reads only the map.
            File file = fileFor(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now); // 设置文件最后修改时间
            lastModified.put(file, now); // 将当前文件插入到列表中
            return file;
        }

        private void scanExistingFiles() {
            // The directory listing runs on its own thread, so the constructor returns before the
            // totals are known.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = directory.listFiles(); // 得到缓存文件夹中所有文件
                    if (files != null) {
                        int curCount = 0;
                        int curSize = 0;
                        for (File file : files) { // 首先计算当前缓存总文件数量和容量
                            curSize += sizeOf(file);
                            curCount += 1;
                            // Files from earlier runs join the eviction order by their on-disk
                            // modification times.
                            lastModified.put(file, file.lastModified()); // 将文件路径及文件更新时间map
                        }
                        totalSize.set(curSize);
                        count.set(curCount);
                    }
                }
            }).start();
        }

        /**
         * 添加文件，超过最大数量或最大空间时移除最旧的文件
         * @param newFile 添加文件
         */
        private void addFile(File newFile) {
            int curcount = count.get();
            // The count limit is checked first. With maxCount 3 and three files tracked, one
            // oldest file is evicted and count drops to 2; the loop ends, and the new file brings
            // the count back to 3.
            while (curcount + 1 > maxCount) {
                long freedSize = evictOldest();
                totalSize.addAndGet(-freedSize);
                curcount = count.addAndGet(-1);
            }
            count.addAndGet(1);
            long newFileSize = sizeOf(newFile);
            long curCacheSize = totalSize.get();
            // The byte limit is checked next. With maxSize 100, 90 bytes used and a 30-byte file,
            // evicting a 25-byte file leaves 65; 65 + 30 = 95 fits, and the total becomes 95.
            while (curCacheSize + newFileSize > maxSize) {
                long freedSize = evictOldest();
                curCacheSize = totalSize.addAndGet(-freedSize);
            }
            totalSize.addAndGet(newFileSize); // 设置当前容量增加量newFileSize
            Long now = System.currentTimeMillis(); // 设置文件更新时间
            newFile.setLastModified(now);
            lastModified.put(newFile, now); // 将当前文件保存到最后修改时间列表中
        }

        /**
         * 移除最久未修改的文件，返回释放的大小
         */
        private long evictOldest() {
            long freedSize = 0;
            // When nothing is tracked, no file is picked and 0 is returned.
            if (lastModified.isEmpty()) {
                return freedSize;
            }

            Set<Map.Entry<File, Long>> entries = lastModified.entrySet();
            File leastRU = null;
            Long oldestTime = null;
            // Iterating a Collections.synchronizedMap view requires holding the map's own lock, as
            // done here.
            synchronized (lastModified) {
                for (Map.Entry<File, Long> entry : entries) {
                    // A linear scan finds the smallest timestamp: the first entry seeds the
                    // minimum, and on a tie the file seen earlier is kept.
                    if (leastRU == null) {
                        leastRU = entry.getKey();
                        oldestTime = entry.getValue();
                        continue;
                    }
                    Long lastModifiedTime = entry.getValue();
                    if (lastModifiedTime < oldestTime) {
                        leastRU = entry.getKey();
                        oldestTime = lastModifiedTime;
                    }
                }
            }

            // The size is measured before deletion. The entry stays tracked if delete fails and the
            // file still exists.
            freedSize = sizeOf(leastRU);
            if (leastRU.delete() || !leastRU.exists()) {
                lastModified.remove(leastRU);
            }

            return freedSize;
        }

        /**
         * 得到文件的尺寸
         * @param file 文件路径
         */
        private long sizeOf(File file) {
            // File.length returns 0 for a file that does not exist, so sizing a missing key adds
            // nothing.
            return file.length();
        }

        /**
         * 根据key得到缓存文件
         */
        private File fileFor(String key) {
            // File names come from String.hashCode, so keys with equal hash codes share one file:
            // "Aa" and "BB" both map to 2112.txt.
            return new File(directory, key.hashCode() + ".txt");
        }

        /**
         * 删除指定key的缓存文件
         * @param key 缓存的key
         * @return 是否删除成功
         */
        private boolean remove(String key) {
            // A deleted file that was tracked is dropped from lastModified and the totals.
            File file = fileFor(key);
            // The size is read before the delete because length reports 0 once the file is gone.
            long size = sizeOf(file);
            boolean deleted = file.delete();
            if (deleted && lastModified.remove(file) != null) {
                totalSize.addAndGet(-size);
                count.addAndGet(-1);
            }
            return deleted;
        }
    }

    /**
     * 缓存数据时间头的解析工具
     */
    private static class EntryCodec {

        /**
         * Compares each byte with the char and returns the index of the first match, or -1.
         */
        private static int indexOfChar(byte[] bytes, char ch) {
            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] == ch) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 判断数据是否过期
         */
        private static boolean isExpired(String data) {
            // getBytes uses the platform default charset. The header is ASCII digits, a dash and a
            // space, so its byte positions match its character positions.
            return isExpiredBytes(data.getBytes());
        }

        /**
         * 判断缓存的时长和时间戳，如果超过时间，返回超时标志为true
         * @param dataBytes 数据
         * @return 超时标志
         */
        private static boolean isExpiredBytes(byte[] dataBytes) {
            // Header layout is 13 characters of creation time in milliseconds, a dash at index 13,
            // a lifetime in seconds up to the first space, then the value, e.g. "0000000001000-60
            // hi".
            String[] time = splitHeader(dataBytes);
            if (time != null && time.length == 2) {
                String createdAt = time[0];
                // Leading zeros are stripped before Long.valueOf, so "0000000001000" parses as
                // 1000.
                while (createdAt.startsWith("0")) {
                    createdAt = createdAt.substring(1, createdAt.length());
                }
                long createdMillis = Long.valueOf(createdAt);
                long lifetimeSeconds = Long.valueOf(time[1]);
                long currentTime = System.currentTimeMillis(); // 获取当前时间戳
                // The lifetime is in seconds. In the example, 1000 + 60 × 1000 = 61000, so the
                // entry counts as expired once the current time passes 61000 ms.
                long overTime = createdMillis + lifetimeSeconds * 1000L; // 获取过期时间
                if (currentTime > overTime) { // 当前时间是否已经过期了
                    return true;
                }
            }

            return false;
        }

        /**
         * 拆出创建时间和时长
         */
        private static String[] splitHeader(byte[] data) {
            boolean withHead = hasHeader(data);
            if (withHead) {
                int index = indexOfChar(data, ' ');
                String createdAt = new String(copyRange(data, 0, 13));
                // The lifetime runs from index 14 up to, but not including, the first space.
                String expire = new String(copyRange(data, 14, index));
                return new String[]{createdAt, expire};
            }

            return null;
        }

        private static String stripHeader(String str) {
            if (str == null) {
                return null;
            }

            byte[] data = str.getBytes();
            boolean withHead = hasHeader(data);
            if (withHead) {
                // The first space ends the header and everything after it is the stored value, so
                // "0000000001000-60 hi" yields "hi".
                int index = str.indexOf(' ');
                return str.substring(index + 1, str.length());
            }

            return str;
        }

        /**
         * 复制字节数组的一段
         * @param data 字节数组
         * @param from 起始位置
         * @param to 终止位置
         */
        private static byte[] copyRange(byte[] data, int from, int to) {
            // A negative range throws. When to runs past the end of data, only the available bytes
            // are copied and the rest of the result stays zero.
            int length = to - from;
            if (length < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] result = new byte[length];
            System.arraycopy(data, from, result, 0, Math.min(data.length - from, length));
            return result;
        }

        /**
         * 判断数据是否带有时间头
         */
        private static boolean hasHeader(byte[] data) {
            // Requires more than 15 bytes, a dash at index 13 and the first space beyond index 14,
            // which leaves at least one lifetime character; those characters are not checked to be
            // digits.
            return data != null && data.length > 15 && data[13] == '-' && indexOfChar(data, ' ') > 14;
        }
    }
}
