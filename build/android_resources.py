#!/usr/bin/env python3
"""Build step run by Maven in generate-sources.

Unpacks the AARs that Maven copied, puts their classes where javac, kotlinc and surefire see them, copies each AAR's
res/ with the two rewrites that Debian's aapt 1 needs, runs aapt to make R for the app and every
library, and writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
AARS = os.path.join(TARGET, 'aars')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_ONLY = ('monitor-',)


def unpack_classes(aar, name):
    dest = os.path.join(TARGET, 'test-classes' if name.startswith(TEST_ONLY) else 'classes')
    jars = [os.path.join(aar, 'classes.jar')]
    libs = os.path.join(aar, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.endswith('/') and not entry.startswith('META-INF/'):
                        z.extract(entry, dest)


def copy_res(aar, name):
    src = os.path.join(aar, 'res')
    if not os.path.isdir(src):
        return None
    dest = os.path.join(TARGET, 'lib-res', name)
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(src, dest)
    for folder in os.listdir(dest):
        if not folder.startswith('values'):
            continue
        for f in os.listdir(os.path.join(dest, folder)):
            path = os.path.join(dest, folder, f)
            with open(path, encoding='utf-8') as fh:
                text = fh.read()
            text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
            with open(path, 'w', encoding='utf-8') as fh:
                fh.write(text)
    return dest


def unpack_aar(path):
    folder = os.path.join(TARGET, 'aar-unpacked', os.path.basename(path)[:-4])
    if not os.path.isdir(folder) or os.path.getmtime(folder) < os.path.getmtime(path):
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(path) as z:
            z.extractall(folder)
    return folder


def main():
    packages, res_dirs = [], []
    for name in sorted(f[:-4] for f in os.listdir(AARS) if f.endswith('.aar')):
        aar = unpack_aar(os.path.join(AARS, name + '.aar'))
        unpack_classes(aar, name)
        if name.startswith(TEST_ONLY):
            continue
        res = copy_res(aar, name)
        if res:
            res_dirs.append(res)
        manifest = os.path.join(aar, 'AndroidManifest.xml')
        if os.path.isfile(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen,
           '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(BASE, 'src/main/res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-I', FRAMEWORK, '--auto-add-overlay', '--extra-packages', ':'.join(packages),
            '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as fh:
        fh.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        fh.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'src/main/AndroidManifest.xml'))
        fh.write('android_custom_package=org.calbetec.metronome\n')


if __name__ == '__main__':
    main()
