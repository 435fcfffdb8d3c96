"""Drops an <attr> that a <declare-styleable> already holds, and the format given to a framework attr
(aapt v1 refuses both as a second definition)."""
import re
import sys

for path in sys.argv[1:]:
    text = open(path, encoding='utf-8').read()
    if '<declare-styleable' not in text:
        continue

    def dedup(match):
        seen = set()
        out = []
        for line in match.group(0).split('\n'):
            name = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
            if name and name.group(1) in seen and line.strip().endswith('/>'):
                continue
            if name:
                seen.add(name.group(1))
            out.append(re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', line))
        return '\n'.join(out)

    new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedup, text, flags=re.S)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)
