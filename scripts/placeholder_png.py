#!/usr/bin/env python3
"""Writes a placeholder PNG: one solid shape (circle or square) in one colour on a clear ground.
Usage: placeholder_png.py OUT.png SIZE #RRGGBB circle|square"""
import struct, sys, zlib

out, size, colour, shape = sys.argv[1], int(sys.argv[2]), sys.argv[3], sys.argv[4]
r, g, b = (int(colour[i:i + 2], 16) for i in (1, 3, 5))
rows = []
for y in range(size):
    row = bytearray([0])
    for x in range(size):
        inside = shape == "square" or (x - size / 2 + .5) ** 2 + (y - size / 2 + .5) ** 2 <= (size / 2) ** 2
        row += bytes([r, g, b, 255 if inside else 0])
    rows.append(bytes(row))

def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

with open(out, "wb") as f:
    f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))
