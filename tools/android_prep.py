#!/usr/bin/env python3
"""Build step run by pom.xml before compiling: makes the Android parts Maven cannot.

  python3 tools/android_prep.py <target dir>

- unpacks every AAR listed in <target>/aars.txt (Jetifier's copy where <target>/jetified has one),
  putting its classes (classes.jar, libs/*.jar) into <target>/classes;
- rewrites the aapt2-only forms in the AARs' resources that Debian's aapt v1 rejects;
- merges the libraries' manifests into src/main/AndroidManifest.xml;
- runs aapt over src/main/res and the libraries' res: the app's R and <target>/resources.ap_, the
  resource package Robolectric loads;
- writes each library's R from its R.txt with the ids of the final link;
- writes Robolectric's test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
PACKAGE = 'com.draromex.bancang'
COMPONENTS = ('activity', 'service', 'receiver', 'provider', 'meta-data')


def unpack(aar, into, classes):
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)
    jars = [os.path.join(into, 'classes.jar')]
    libs = os.path.join(into, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.startswith('META-INF/') and not name.endswith('/'):
                        z.extract(name, classes)


def rewrite_res(res):
    """Turns the aapt2-only forms into ones aapt v1 reads."""
    for folder in os.listdir(res):
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if not name.endswith('.xml'):
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            new = text
            if folder.startswith('values'):
                new = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', new)
                new = re.sub(r'<id name=("[^"]*")>\s*</id>', r'<item type="id" name=\1/>', new)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]*")', r'<attr \1', new)
                new = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', new)
                new = re.sub(r'<dimen name=("[^"]*")>([^<]*%)</dimen>',
                             r'<item type="dimen" format="fraction" name=\1>\2</item>', new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)


def merge_manifests(app_manifest, libraries, out):
    ET.register_namespace('android', ANDROID[1:-1])
    ET.register_namespace('tools', TOOLS[1:-1])
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    application = root.find('application')
    permissions = {p.get(ANDROID + 'name') for p in root.findall('uses-permission')}
    names = {c.get(ANDROID + 'name') for c in application}
    for manifest in libraries:
        lib = ET.parse(manifest).getroot()
        package = lib.get('package')
        for p in lib.findall('uses-permission'):
            if p.get(ANDROID + 'name') not in permissions:
                permissions.add(p.get(ANDROID + 'name'))
                root.insert(0, p)
        lib_app = lib.find('application')
        for child in (lib_app if lib_app is not None else []):
            name = child.get(ANDROID + 'name', '')
            if child.tag not in COMPONENTS or name in names:
                continue
            if name.startswith('.'):
                child.set(ANDROID + 'name', package + name)
            names.add(name)
            application.append(child)
    for element in root.iter():
        for key in [k for k in element.attrib if k.startswith(TOOLS)]:
            del element.attrib[key]
        for key, value in element.attrib.items():
            element.set(key, value.replace('${applicationId}', PACKAGE))
    tree.write(out, encoding='utf-8', xml_declaration=True)


def read_symbols(path):
    """R.txt lines: '<java type> <res type> <name> <value>'."""
    symbols = {}
    with open(path, encoding='utf-8') as f:
        for line in f:
            parts = line.split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(package, symbols, final, gen):
    types = {}
    for (res_type, name), (java_type, _) in symbols.items():
        value = final.get((res_type, name), (java_type, '{ }' if java_type == 'int[]' else '0'))[1]
        types.setdefault(res_type, []).append('    public static %s %s = %s;' % (java_type, name, value))
    body = ''.join('  public static final class %s {\n%s\n  }\n' % (t, '\n'.join(sorted(lines)))
                   for t, lines in sorted(types.items()))
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))


def main():
    target = os.path.abspath(sys.argv[1])
    base = os.path.dirname(target)
    with open(os.path.join(target, 'aars.txt')) as f:
        aars = [a for a in f.read().strip().split(os.pathsep) if a]
    classes = os.path.join(target, 'classes')
    unpacked = os.path.join(target, 'aar')
    gen = os.path.join(target, 'generated-sources', 'r')
    merged = os.path.join(target, 'merged')
    assets = os.path.join(merged, 'assets')
    for folder in (gen, merged):
        shutil.rmtree(folder, ignore_errors=True)
    os.makedirs(assets)
    os.makedirs(gen)
    os.makedirs(classes, exist_ok=True)

    libraries = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        jetified = os.path.join(target, 'jetified', os.path.basename(aar))
        into = os.path.join(unpacked, name)
        if not os.path.isdir(into):
            unpack(jetified if os.path.exists(jetified) else aar, into, classes)
            if os.path.isdir(os.path.join(into, 'res')):
                rewrite_res(os.path.join(into, 'res'))
        libraries.append(into)
        if os.path.isdir(os.path.join(into, 'assets')):
            shutil.copytree(os.path.join(into, 'assets'), assets, dirs_exist_ok=True)

    manifest = os.path.join(merged, 'AndroidManifest.xml')
    merge_manifests(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
                    [os.path.join(l, 'AndroidManifest.xml') for l in libraries
                     if os.path.isfile(os.path.join(l, 'AndroidManifest.xml'))], manifest)

    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
               '-A', assets, '--output-text-symbols', merged,
               '-S', os.path.join(base, 'src', 'main', 'res')]
    for library in libraries:
        if os.path.isdir(os.path.join(library, 'res')):
            command += ['-S', os.path.join(library, 'res')]
    subprocess.run(command, check=True)

    final = read_symbols(os.path.join(merged, 'R.txt'))
    packages = {}
    for library in libraries:
        r_txt = os.path.join(library, 'R.txt')
        if os.path.isfile(r_txt) and os.path.getsize(r_txt):
            package = ET.parse(os.path.join(library, 'AndroidManifest.xml')).getroot().get('package')
            packages.setdefault(package, {}).update(read_symbols(r_txt))
    for package, symbols in packages.items():
        if package != PACKAGE:
            write_library_r(package, symbols, final, gen)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_merged_resources=%s\n' % os.path.join(base, 'src', 'main', 'res'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % PACKAGE)


if __name__ == '__main__':
    main()
