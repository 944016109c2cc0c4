#!/usr/bin/env python3
"""Build step: links every file of src/main/java into target/src-main except the first-commit files the
pom leaves out of the compile. Usage: select_sources.py SRC DEST ["path/under/com/prirara/ai/android: reason" ...]"""
import os, shutil, sys

src, dest = sys.argv[1], sys.argv[2]
base = os.path.join("com", "prirara", "ai", "android")
left_out = {os.path.join(base, a.split(":", 1)[0].strip()) for a in sys.argv[3:] if a.strip()}
shutil.rmtree(dest, ignore_errors=True)
linked = 0
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel in left_out:
            continue
        os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(src, rel)), os.path.join(dest, rel))
        linked += 1
missing = [p for p in left_out if not os.path.exists(os.path.join(src, p))]
print(f"[select-sources] {linked} files in the compile, {len(left_out)} left out")
if missing:
    sys.exit("[select-sources] left-out entries that do not exist: " + ", ".join(sorted(missing)))
