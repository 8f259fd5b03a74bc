/*
 * Construction reads the fixed local header at the entry's offset, compares its fields with the
 * central record in source, decodes and compares the name, loads the extra field and opens a
 * stream pair over the data; with a negative offset the caller's stream is used instead. The
 * pair's first source serves openRawStream, while close copies the unwrapped second source into
 * the cache and sets localHeaderOffset to -1, after which the entry reads from the cached copy.
 * For entries flagged with a data descriptor, decoder supplies the descriptor's Signature2 lazily
 * and getCompressedEnd adds its size. seekTo moves the entry to another header, and
 * writeLocalHeader writes the header back.
 */
package zip;

import app.cache.CacheOutputStream;
import app.cache.CacheStore;
import app.cache.ResourceCloser;
import app.check.Preconditions;
import app.check.FontSource;
import app.copy.StreamCopier;
import app.decode.Texts;
import app.plugin.PluginUtils;
import app.render.RepoComparator;
import app.source.ByteSource;
import app.strings.StringDecryptor;
import app.supplier.FixedCandidate;
import app.supplier.SerializableCandidate;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One zip entry. It checks its local header against the central directory data in EntryInfo, reads
 * the data through a stream pair, and can copy that data into the cache store.
 */
public final class ZipEntry {

    public static final RepoComparator EMPTY_SIG;
    public static final ZipField LOCAL_SIGNATURE;
    public static final ZipField VERSION;
    public static final ZipField FLAGS;
    public static final ZipField COMPRESSION;
    public static final ZipField MOD_TIME;
    public static final ZipField MOD_DATE;
    public static final ZipField CRC;
    public static final ZipField COMPRESSED_SIZE;
    public static final ZipField UNCOMPRESSED_SIZE;
    public static final ZipField NAME_LENGTH;
    public static final ZipField EXTRA_LENGTH;
    public static final int HEADER_SIZE;

    /**
     * Central record for this entry; close and seekTo both change its localHeaderOffset, so its
     * value tells where the entry's bytes currently live.
     */
    public final EntryInfo source;
    /**
     * Reads bytes at absolute file offsets through readAt for the header, name, extra field and
     * descriptor; its reader must be non-null.
     */
    public final ZipChecker zipSource;
    /**
     * getCompressedEnd and getHeaderLength fail through checkStateMessage when this is true; the
     * constructor starts it at false.
     */
    public boolean closed;
    /**
     * Passed to every writeChecked call on header and descriptor fields, except the name length
     * check, which is given null.
     */
    public final FontSource digest;
    /**
     * Supplies the editor that close copies the entry's bytes into before committing them.
     */
    public final CacheStore writer;
    /**
     * Set only through the seven-argument constructor; the short constructor passes null, so
     * seekTo then closes the replaced stream.
     */
    public final ZipEntry parent;
    public final long offset;
    public final boolean hasDescriptor;
    /**
     * Extra fields parsed from the local header, or an empty set for stream-backed entries; their
     * length enters getHeaderLength and the descriptor position.
     */
    public ExtraFields info;
    /**
     * Set by the constructor from the file or the caller, then replaced by close and seekTo.
     */
    public ResourceCloser stream;
    /**
     * Yields the Signature2 whose size getCompressedEnd adds; it holds NONE unless the entry's
     * descriptor flag is set.
     */
    public SerializableCandidate decoder;

    static {
        // The header fields are laid out back to back, each starting at the previous field's
        // endOffset. The order of these assignments is therefore the byte order of the header.
        EMPTY_SIG = new RepoComparator(7);
        // Only the signature field carries a fixed expected value; the other fields take their
        // expected values from the entry each time they are checked.
        LOCAL_SIGNATURE = new ZipField(0, 4, 67324752L, StringDecryptor.decrypt(3828206863204454261L));
        VERSION = new ZipField(LOCAL_SIGNATURE.endOffset(), 2, StringDecryptor.decrypt(3828206820254781301L), new ZipFieldSpec(1));
        FLAGS = new ZipField(VERSION.endOffset(), 2, StringDecryptor.decrypt(3828206738650402677L));
        COMPRESSION = new ZipField(FLAGS.endOffset(), 2, StringDecryptor.decrypt(3828206687110795125L), new ZipFieldSpec(1));
        MOD_TIME = new ZipField(COMPRESSION.endOffset(), 2, StringDecryptor.decrypt(3828206605506416501L));
        MOD_DATE = new ZipField(MOD_TIME.endOffset(), 2, StringDecryptor.decrypt(3828206506722168693L));
        CRC = new ZipField(MOD_DATE.endOffset(), 4, StringDecryptor.decrypt(3828206407937920885L));
        COMPRESSED_SIZE = new ZipField(CRC.endOffset(), 4, StringDecryptor.decrypt(3828206382168117109L), new ZipFieldSpec(1));
        UNCOMPRESSED_SIZE = new ZipField(COMPRESSED_SIZE.endOffset(), 4, StringDecryptor.decrypt(3828206313448640373L), new ZipFieldSpec(1));
        NAME_LENGTH = new ZipField(UNCOMPRESSED_SIZE.endOffset(), 2, StringDecryptor.decrypt(3828206236139229045L), new ZipFieldSpec(1));
        EXTRA_LENGTH = new ZipField(NAME_LENGTH.endOffset(), 2, StringDecryptor.decrypt(3828206158829817717L), new ZipFieldSpec(1));
        // 4+2+2+2+2+2+4+4+4+2+2 = 30 bytes, the fixed part before the name and extra field.
        HEADER_SIZE = EXTRA_LENGTH.endOffset();
    }

    /**
     * The stream argument must be null when source has a non-negative localHeaderOffset and
     * non-null when it is negative, as the main constructor enforces.
     */
    public ZipEntry(EntryInfo source, ZipChecker zipSource,
            ResourceCloser stream, CacheStore writer) throws IOException {
        // A top-level entry: no parent, zero offset, and no descriptor.
        this(source, zipSource, stream, writer, (ZipEntry)null, 0L, false);
    }

    /**
     * All final fields except info, stream and decoder are assigned before any bytes are read;
     * openAt, run at the end of the file branch, is handed this and uses source.
     */
    public ZipEntry(EntryInfo source, ZipChecker zipSource,
            ResourceCloser stream, CacheStore writer,
            ZipEntry parent, long offset, boolean hasDescriptor) throws IOException {
        ByteBuffer hSigBuffer;
        long dateTimeVal;
        boolean isUtf8;
        LocalHeader rawEntry;
        long methodVal;
        long nameLen;
        long extraLen;
        long lhOffset;

        this.source = source;
        this.zipSource = zipSource;
        this.closed = false;
        // Throws NullPointerException here if reader is null, before any field depends on it.
        zipSource.reader.getClass();
        // Created before the header branch because every field check below is given it.
        FontSource digest = new FontSource(28);
        StringDecryptor.decrypt(3828192213071007605L);
        this.digest = digest;
        this.writer = writer;
        this.parent = parent;
        this.offset = offset;
        this.hasDescriptor = hasDescriptor;
        // Read once; both the file-or-stream branch and the descriptor check below depend on its
        // sign.
        long lhOffset2 = source.localHeaderOffset;
        String name = source.name;
        // A non-negative offset means the entry's bytes are still in the zip file. A negative one
        // means the caller supplies the data through stream.
        if (lhOffset2 >= 0L) {
            // Read and verify the local file header against the central directory entry.
            byte[] hBuf = new byte[HEADER_SIZE];
            // Reads exactly HEADER_SIZE bytes, so the name and extra field need separate reads
            // once their lengths are known.
            zipSource.readAt(lhOffset2, hBuf);
            // Supplies version, method and compressed size; its IOException propagates out of the
            // constructor.
            rawEntry = source.localHeader();
            hSigBuffer = ByteBuffer.wrap(hBuf);
            // The field calls run in the byte order laid out in the static block, the same order
            // writeLocalHeader writes them.
            LOCAL_SIGNATURE.checkSignature(hSigBuffer, null);
            VERSION.writeChecked(hSigBuffer, rawEntry.version, this.digest);
            FLAGS.writeChecked(hSigBuffer, source.flags.bits, this.digest);
            methodVal = rawEntry.method.value;
            COMPRESSION.writeChecked(hSigBuffer, methodVal, this.digest);
            dateTimeVal = source.modTime;
            MOD_TIME.writeChecked(hSigBuffer, dateTimeVal, this.digest);
            dateTimeVal = source.modDate;
            MOD_DATE.writeChecked(hSigBuffer, dateTimeVal, this.digest);
            boolean hasDesc = source.flags.hasDescriptor;
            ZipField uncSizeField2 = UNCOMPRESSED_SIZE;
            ZipField compSizeField = COMPRESSED_SIZE;
            ZipField crcField = CRC;
            // With a data descriptor, CRC and sizes are not compared with the entry here.
            // readLocalHeader checks them later against the descriptor.
            if (hasDesc) {
                crcField.writeZero(hSigBuffer);
                compSizeField.writeZero(hSigBuffer);
                uncSizeField2.writeZero(hSigBuffer);
            } else {
                crcField.writeChecked(hSigBuffer, source.crc, this.digest);
                // The compressed size is compared with rawEntry.value from the local header
                // object, while CRC and uncompressed size come from source.
                compSizeField.writeChecked(hSigBuffer, rawEntry.value, this.digest);
                uncSizeField2.writeChecked(hSigBuffer, source.uncompressedSize, this.digest);
            }
            nameLen = source.nameBytes.length;
            // The name length is checked without feeding the digest.
            NAME_LENGTH.writeChecked(hSigBuffer, nameLen, (FontSource)null);
            // extraLen later sizes the extra-field buffer, and through info it enters
            // getHeaderLength and readLocalHeader's offset.
            ZipField extraLenField = EXTRA_LENGTH;
            // The extra length is taken as stored, not compared with anything.
            extraLen = extraLenField.readValue(hSigBuffer);
            // The name follows the 30-byte fixed header. For example, a header at 100 puts the
            // name at 130.
            long nameStart = lhOffset2 + extraLenField.endOffset();
            byte[] nameBytes3 = new byte[source.nameBytes.length];
            // Reads the name using the central record's length, which the NAME_LENGTH check has
            // just matched against the local header.
            zipSource.readAt(nameStart, nameBytes3);
            isUtf8 = source.flags.utf8;
            // The name is decoded as UTF-8 only when the entry's UTF-8 flag is set. Otherwise it
            // is decoded as US-ASCII.
            java.nio.charset.Charset charset = isUtf8 ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII;
            String decodedName = Texts.decode(nameBytes3, charset);
            boolean match = decodedName.equals(name);
            if (!match) {
                // The message is formatted with the expected name first and the name decoded from
                // the local header second.
                throw new IOException(String.format(StringDecryptor.decrypt(3828209307040845685L), name, decodedName));
            }
            // Start of the extra field. An 8-byte name at 130 puts it at 138.
            lhOffset = nameStart + source.nameBytes.length;
            byte[] extraBuf = new byte[PluginUtils.checkedToInt(extraLen)];
            zipSource.readAt(lhOffset, extraBuf);
            ExtraFields extraFields = new ExtraFields(extraBuf);
            // info is non-null in both branches, since an empty extraBuf still produces an
            // ExtraFields object.
            this.info = extraFields;
            // When the data is read from the file, the caller must not also pass a stream.
            Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828210896178745205L), stream == null);
            // openAt receives the header offset, and the ScopeManager it builds gets this entry,
            // the local header and that offset.
            ResourceCloser cachedStream = this.openAt(lhOffset2);
            this.stream = cachedStream;
        } else {
            // Entries not backed by the file carry no extra fields, so a stream is required.
            ExtraFields emptyExtras = new ExtraFields();
            this.info = emptyExtras;
            // In this branch nothing is read from the file and the name is never compared.
            Preconditions.checkNotNullMessage(StringDecryptor.decrypt(3828210659955543925L), stream);
            this.stream = stream;
        }
        char slash = '/';
        String identifier = Character.toString(slash);
        // Directory entries must be ready, have zero CRC and zero uncompressed size, and have a
        // compressed size of 0 or 2.
        boolean isDir = name.endsWith(identifier);
        if (isDir) {
            // For file-backed STORED entries this is the WrappedSource layer added by wrapStream,
            // not the raw source.
            ByteSource rawStream = (ByteSource) this.stream.first;
            boolean ready = rawStream.isReady();
            String msg1 = StringDecryptor.decrypt(3828210428027309941L);
            FontSource.check(ready, msg1);
            long crcVal = source.crc;
            String msg2 = StringDecryptor.decrypt(3828210294883323765L);
            FontSource.check(crcVal == 0L, msg2, crcVal);
            long uncompVal = source.uncompressedSize;
            String msg3 = StringDecryptor.decrypt(3828210183214174069L);
            FontSource.check(uncompVal == 0L, msg3, uncompVal);
            // Unlike the CRC and uncompressed size, the compressed size comes from the local
            // header object.
            long compVal = source.localHeader().value;
            String msg4 = StringDecryptor.decrypt(3828210020005416821L);
            FontSource.check(compVal == 0L || compVal == 2L, msg4, compVal);
        }
        // Entries without a descriptor keep NONE, so getCompressedEnd adds NONE's size.
        this.decoder = new FixedCandidate(Signature2.NONE);
        boolean hasDesc2 = source.flags.hasDescriptor;
        // close later swaps the lazy decoder set in this branch for a FixedCandidate holding its
        // result.
        if (hasDesc2) {
            long locOffset = source.localHeaderOffset;
            // Lazy descriptor reading needs the entry still located in the file.
            boolean valid = locOffset >= 0L;
            String msg5 = StringDecryptor.decrypt(3828209865386594165L);
            Preconditions.checkValidFormatted(valid, msg5);
            // The data descriptor is read lazily, on first request.
            this.decoder = Preconditions.wrapSerializable(new EntryCallback(2, this));
        }
    }

    /**
     * Opens the entry's data at the given local header offset. An IOException from the header is
     * rethrown unchecked.
     */
    public final ResourceCloser openAt(long headerOffset) {
        Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828208602666209141L), headerOffset >= 0L);
        LocalHeader localHeader;
        try {
            localHeader = source.localHeader();
        } catch (IOException ex) {
            String msg = StringDecryptor.decrypt(3828208542536666997L);
            throw new RuntimeException(msg, ex);
        }
        // The ScopeManager becomes prevResult in wrapStream, so it is the pair's second source.
        return this.wrapStream(new ScopeManager(this, localHeader, headerOffset));
    }

    /**
     * Builds the stream pair for the constructor, openAt and close; the local header is fetched
     * again to choose the wrapping by compression method.
     */
    public final ResourceCloser wrapStream(ByteSource prevResult) {
        LocalHeader localHeader;
        try {
            localHeader = source.localHeader();
        } catch (IOException ex) {
            String msg = StringDecryptor.decrypt(3828208022845624181L);
            throw new RuntimeException(msg, ex);
        }
        CompressionMethod stored = CompressionMethod.STORED;
        // For STORED entries, first gets an extra WrappedSource layer. second always stays the
        // unwrapped source, and close copies from it.
        ByteSource stream = localHeader.method == stored ? new WrappedSource(0, prevResult) : prevResult;
        // stream becomes first and prevResult second, so for non-STORED entries both halves are
        // the same source.
        ResourceCloser pairedResource = new ResourceCloser(stream, prevResult, 1);
        return pairedResource;
    }

    /**
     * Offset just past the entry: compressed size plus header length plus the size of the
     * descriptor that decoder reports.
     */
    public final long getCompressedEnd() throws IOException {
        String msg = StringDecryptor.decrypt(3828209551853981557L);
        Preconditions.checkStateMessage(msg, !closed);
        EntryInfo info = source;
        LocalHeader localHeader = info.localHeader();
        long headerLength = getHeaderLength();
        // localHeaderOffset is not added, so the result counts from the start of the local header:
        // compressed size 1000 and a 42-byte header give 1042 before the descriptor.
        long localHead = localHeader.value + headerLength;
        // For descriptor entries this get supplies the deferred result, unless close has already
        // fixed it.
        Signature2 sig = (Signature2) decoder.get();
        return localHead + sig.size;
    }

    /**
     * Reads info, so it depends on the constructor having set the extra fields for this entry.
     */
    public final int getHeaderLength() {
        String msg = StringDecryptor.decrypt(3828209586213719925L);
        Preconditions.checkStateMessage(msg, !this.closed);
        int nameLength = source.nameBytes.length;
        // With an 8-byte name and a 4-byte extra field, this gives 30 + 8 + 4 = 42.
        int fixedSize = HEADER_SIZE + nameLength;
        return this.info.length() + fixedSize;
    }

    /**
     * Copies the entry's bytes into the cache and switches to the cached copy. It does nothing
     * once localHeaderOffset is -1, which this method itself sets.
     */
    public final void close() throws IOException {
        EntryInfo entry = this.source;
        // readLocalHeader computes its read position from localHeaderOffset, which is -1 after
        // this method, so decoder's result is fixed below before the offset is cleared.
        if (entry.localHeaderOffset == -1L) {
            return;
        }
        // The data descriptor is read now, while the entry is still located in the file.
        this.decoder = new FixedCandidate((Signature2) decoder.get());
        // The editor becomes readable only through commit, which runs after the copy succeeds.
        CacheOutputStream txStream = writer.newEditor();
        // Copying from second means STORED entries are copied without the WrappedSource layer.
        InputStream rawInputStream = ((ByteSource) stream.second).openStream();
        try {
            StreamCopier.copy(rawInputStream, txStream);
        } catch (Throwable dataErr) {
            // On a failed copy the editor is closed without commit and the source's close error is
            // suppressed, so stream and localHeaderOffset stay unchanged and close can run again.
            txStream.close();
            if (rawInputStream != null) {
                try {
                    rawInputStream.close();
                } catch (Throwable closeErr) {
                    dataErr.addSuppressed(closeErr);
                }
            }
            throw dataErr;
        }
        rawInputStream.close();
        // The committed source is wrapped like a file source, so STORED entries get the same
        // WrappedSource layer over the cached copy.
        ResourceCloser committedStream = this.wrapStream(txStream.commit());
        // The old stream is closed only after the cached one replaces it and the offset is
        // cleared.
        try (ResourceCloser oldStream = this.stream) {
            this.stream = committedStream;
            entry.localHeaderOffset = -1L;
        }
    }

    /**
     * Each call opens a new stream from first; this method does not close it, so the caller must.
     */
    public final InputStream openRawStream() {
        return ((ByteSource) stream.first).openStream();
    }

    // Reads the data descriptor that follows the compressed data.
    public final Signature2 readLocalHeader() throws IOException {
        EntryInfo entry = source;
        LocalHeader header = entry.localHeader();
        // A header at 100 with an 8-byte name and a 4-byte extra field puts the data at 142; 1000
        // compressed bytes then put the descriptor at 1142.
        long absoluteOffset = entry.localHeaderOffset + HEADER_SIZE + entry.nameBytes.length + this.info.length();
        long value = header.value;
        Signature2 sig = Signature2.WITH_SIGNATURE;
        // Reads enough bytes for the signed form even when the descriptor has no signature.
        byte[] data = new byte[sig.size];
        zipSource.readAt(absoluteOffset + value, data);
        ByteBuffer buffer = ByteBuffer.wrap(data);
        ZipField sinedField = new ZipField(0, 4, StringDecryptor.decrypt(3828208886134050677L));
        // The position is saved so the four bytes can be reread as the CRC; only an exact match
        // with the signature constant keeps WITH_SIGNATURE.
        int position = buffer.position();
        // Without the leading signature, the buffer is rewound so these four bytes are read as the
        // CRC.
        if (sinedField.readValue(buffer) != 134695760L) {
            sig = Signature2.NO_SIGNATURE;
            ((Buffer) buffer).position(position);
        }
        ZipField crcField = new ZipField(0, 4, StringDecryptor.decrypt(3828208774464900981L));
        ZipField compSizeField = new ZipField(crcField.endOffset(), 4, StringDecryptor.decrypt(3828208748695097205L));
        ZipField uncSizeField = new ZipField(compSizeField.endOffset(), 4, StringDecryptor.decrypt(3828208679975620469L));
        // The descriptor's CRC and uncompressed size are compared with source and its compressed
        // size with the local header, each through the digest.
        long futureCrc = entry.crc;
        FontSource digest = this.digest;
        crcField.writeChecked(buffer, futureCrc, digest);
        compSizeField.writeChecked(buffer, value, digest);
        uncSizeField.writeChecked(buffer, entry.uncompressedSize, digest);
        // The returned form's size is the descriptor's length, with or without its signature.
        return sig;
    }

    /**
     * Opens the new stream before the old one is released. When parent is non-null, the previous
     * stream is left open.
     */
    public final void seekTo(long newHeaderOffset) throws IOException {
        // Negative offsets are rejected before any field changes.
        Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828207460204908405L), newHeaderOffset >= 0L);
        ResourceCloser prevStream = stream;
        // openAt runs before any field changes, so if it throws, stream and localHeaderOffset keep
        // their old values.
        ResourceCloser newStream = this.openAt(newHeaderOffset);
        stream = newStream;
        // Only the offset moves; info, decoder and the header checks made in the constructor still
        // describe the earlier position.
        source.localHeaderOffset = newHeaderOffset;
        if (parent == null) {
            prevStream.close();
        }
    }

    /**
     * Writes the 30-byte header, then the name and this entry's extra fields. The extraLength
     * bytes counted in EXTRA_LENGTH are not written here, so the caller must append them.
     */
    public final void writeLocalHeader(ByteBuffer buffer, int extraLength) throws IOException {
        Preconditions.checkArgumentMessage(StringDecryptor.decrypt(3828207202506870645L), extraLength >= 0);
        EntryInfo entry = source;
        LocalHeader localHeader = entry.localHeader();
        // CRC and sizes are always written from the entry here, even when the descriptor flag is
        // set.
        LOCAL_SIGNATURE.writeSignature(buffer);
        VERSION.writeValue(buffer, localHeader.version);
        FLAGS.writeValue(buffer, entry.flags.bits);
        long methodVal = localHeader.method.value;
        COMPRESSION.writeValue(buffer, methodVal);
        long timeVal = entry.modTime;
        MOD_TIME.writeValue(buffer, timeVal);
        long dateVal = entry.modDate;
        MOD_DATE.writeValue(buffer, dateVal);
        long crcVal = entry.crc;
        CRC.writeValue(buffer, crcVal);
        long compSize = localHeader.value;
        COMPRESSED_SIZE.writeValue(buffer, compSize);
        long uncompSize = entry.uncompressedSize;
        UNCOMPRESSED_SIZE.writeValue(buffer, uncompSize);
        long nameLength = entry.nameBytes.length;
        NAME_LENGTH.writeValue(buffer, nameLength);
        int extraField = this.info.length() + extraLength;
        long totalExtraSize = extraField + offset;
        EXTRA_LENGTH.writeValue(buffer, totalExtraSize);
        // ByteBuffer.put throws BufferOverflowException if fewer bytes remain than the name needs.
        buffer.put(entry.nameBytes);
        this.info.writeTo(buffer);
    }

}
