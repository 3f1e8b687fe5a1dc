/*
 * libapkpatch: merges an installed APK with a BSDIFF40 patch into a new APK.
 *
 * Patch layout: a 32 byte header ("BSDIFF40", then three 8 byte numbers: the
 * compressed length of the control block, the compressed length of the diff
 * block and the size of the new file), followed by three bzip2 streams:
 * control, diff, extra. The control block is a list of triples (x, y, z):
 * add x bytes of the diff block to x bytes of the old file, copy y bytes of
 * the extra block, then move the old file position by z.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	bz_stream bz;
	int ended;
} block;

/* 8 byte little-endian magnitude, sign in the top bit of the last byte */
static long long offtin(const unsigned char *buf)
{
	long long y = buf[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--)
		y = y * 256 + buf[i];
	return (buf[7] & 0x80) ? -y : y;
}

static int block_open(block *b, unsigned char *data, long long len)
{
	memset(b, 0, sizeof(*b));
	b->bz.next_in = (char *) data;
	b->bz.avail_in = (unsigned int) len;
	return BZ2_bzDecompressInit(&b->bz, 0, 0) == BZ_OK ? 0 : -1;
}

/* reads exactly len bytes, -1 when the stream is short or broken */
static int block_read(block *b, unsigned char *out, long long len)
{
	while (len > 0) {
		unsigned int chunk = len > 0x40000000 ? 0x40000000 : (unsigned int) len;
		int ret;
		if (b->ended)
			return -1;
		b->bz.next_out = (char *) out;
		b->bz.avail_out = chunk;
		ret = BZ2_bzDecompress(&b->bz);
		if (ret == BZ_STREAM_END)
			b->ended = 1;
		else if (ret != BZ_OK)
			return -1;
		else if (b->bz.avail_out == chunk && b->bz.avail_in == 0)
			return -1;
		out += chunk - b->bz.avail_out;
		len -= chunk - b->bz.avail_out;
	}
	return 0;
}

static unsigned char *read_file(const char *path, long long *size)
{
	FILE *f = fopen(path, "rb");
	unsigned char *data = NULL;
	long len;
	if (f == NULL)
		return NULL;
	if (fseek(f, 0, SEEK_END) == 0 && (len = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
		data = malloc(len + 1);
		if (data != NULL && fread(data, 1, len, f) != (size_t) len) {
			free(data);
			data = NULL;
		}
		*size = len;
	}
	fclose(f);
	return data;
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath)
{
	long long oldsize = 0, patchsize = 0, newsize, ctrllen, difflen, oldpos = 0, newpos = 0;
	unsigned char *old = NULL, *patch = NULL, *new = NULL, buf[24];
	block ctrl, diff, extra;
	int opened = 0, result = -1;
	FILE *f;

	old = read_file(oldPath, &oldsize);
	patch = read_file(patchPath, &patchsize);
	if (old == NULL || patch == NULL || patchsize < 32 || memcmp(patch, "BSDIFF40", 8) != 0)
		goto done;
	ctrllen = offtin(patch + 8);
	difflen = offtin(patch + 16);
	newsize = offtin(patch + 24);
	if (ctrllen < 0 || difflen < 0 || newsize < 0 || 32 + ctrllen + difflen > patchsize)
		goto done;
	new = malloc(newsize + 1);
	if (new == NULL)
		goto done;
	if (block_open(&ctrl, patch + 32, ctrllen) != 0)
		goto done;
	opened = 1;
	if (block_open(&diff, patch + 32 + ctrllen, difflen) != 0)
		goto done;
	opened = 2;
	if (block_open(&extra, patch + 32 + ctrllen + difflen, patchsize - 32 - ctrllen - difflen) != 0)
		goto done;
	opened = 3;

	while (newpos < newsize) {
		long long x, y, z, i;
		if (block_read(&ctrl, buf, 24) != 0)
			goto done;
		x = offtin(buf);
		y = offtin(buf + 8);
		z = offtin(buf + 16);
		if (x < 0 || y < 0 || newpos + x > newsize)
			goto done;
		if (block_read(&diff, new + newpos, x) != 0)
			goto done;
		for (i = 0; i < x; i++)
			if (oldpos + i >= 0 && oldpos + i < oldsize)
				new[newpos + i] += old[oldpos + i];
		newpos += x;
		oldpos += x;
		if (newpos + y > newsize)
			goto done;
		if (block_read(&extra, new + newpos, y) != 0)
			goto done;
		newpos += y;
		oldpos += z;
	}

	f = fopen(newPath, "wb");
	if (f == NULL)
		goto done;
	if (fwrite(new, 1, newsize, f) == (size_t) newsize)
		result = 0;
	if (fclose(f) != 0)
		result = -1;

done:
	if (opened >= 1)
		BZ2_bzDecompressEnd(&ctrl.bz);
	if (opened >= 2)
		BZ2_bzDecompressEnd(&diff.bz);
	if (opened >= 3)
		BZ2_bzDecompressEnd(&extra.bz);
	free(old);
	free(patch);
	free(new);
	return result;
}

JNIEXPORT jint JNICALL Java_com_pelvodex_paymentmain_util_PatchUtils_patch(JNIEnv *env, jclass cls,
		jstring oldApkPath, jstring newApkPath, jstring patchPath)
{
	const char *oldPath = (*env)->GetStringUTFChars(env, oldApkPath, NULL);
	const char *newPath = (*env)->GetStringUTFChars(env, newApkPath, NULL);
	const char *patch = (*env)->GetStringUTFChars(env, patchPath, NULL);
	jint result = bspatch(oldPath, newPath, patch);
	(*env)->ReleaseStringUTFChars(env, oldApkPath, oldPath);
	(*env)->ReleaseStringUTFChars(env, newApkPath, newPath);
	(*env)->ReleaseStringUTFChars(env, patchPath, patch);
	return result;
}
