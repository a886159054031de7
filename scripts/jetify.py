#!/usr/bin/env python3
"""Does for the build what Android's Jetifier does: rewrites the android.support names that the
ARouter artifacts were compiled against to their AndroidX names, in each class file's constant
pool. Arguments: class folders (rewritten in place) or jars (rewritten in place)."""
import os, struct, sys, zipfile

MAP = [("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
       ("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"),
       ("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"),
       ("android/support/annotation/", "androidx/annotation/")]
MAP += [(a.replace("/", "."), b.replace("/", ".")) for a, b in MAP]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

def rewrite(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for old, new in MAP:
                text = text.replace(old.encode(), new.encode())
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + SIZES[tag]])
            i += 1 + SIZES[tag]
        n += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b"".join(out)

for path in sys.argv[1:]:
    if os.path.isdir(path):
        for d, _, files in os.walk(path):
            for f in files:
                if f.endswith(".class"):
                    p = os.path.join(d, f)
                    with open(p, "rb") as fh:
                        data = fh.read()
                    with open(p, "wb") as fh:
                        fh.write(rewrite(data))
    else:
        with zipfile.ZipFile(path) as z:
            entries = [(e, z.read(e)) for e in z.infolist()]
        with zipfile.ZipFile(path, "w", zipfile.ZIP_DEFLATED) as z:
            for e, data in entries:
                z.writestr(e, rewrite(data) if e.filename.endswith(".class") else data)
