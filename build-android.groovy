// Runs inside Maven (gmavenplus, phase generate-sources). Bound: project, session, log.
// For every resolved dependency of type aar:
//   - unpack it under target/aars/, rewrite aapt2-only <id name=".."/> tags for aapt v1,
//   - point the Maven artifact at its classes.jar (libs/*.jar merged in) and mark it
//     "added to classpath", so kotlin, javac and surefire all see it,
//   - collect its res/ dir and its package (for aapt --extra-packages).
// Then run aapt once over app res + all AAR res -> R.java for every package + resources.ap_,
// and write com/android/tools/test_config.properties for Robolectric (binary resources).
// Sources: src/main/java less the paths listed in build-excludes.txt (mirrored as links under
// target/src-included while the list holds any), the library stand-ins in stubs/android/java, and the
// stand-in server in stubs/server (test side).
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

def props = project.properties
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aars')
File genR = new File(target, 'generated-sources/r')
File apk = new File(target, 'resources.ap_')
File manifest = new File(props['android.manifest'])
File appRes = new File(props['android.res'])
File appAssets = new File(project.basedir, 'src/main/assets')
String appPackage = (manifest.getText('UTF-8') =~ /package="([^"]+)"/)[0][1]

def unzip = { File zip, File dest ->
  new ZipFile(zip).withCloseable { zf ->
    zf.entries().each { ZipEntry e ->
      File out = new File(dest, e.name)
      if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
      if (e.directory) { out.mkdirs(); return }
      out.parentFile.mkdirs()
      out.withOutputStream { os -> zf.getInputStream(e).withCloseable { is -> os << is } }
    }
  }
}
// Kotlin 1.7 cannot read .kotlin_module files of metadata 1.9+ (it throws even with
// -Xskip-metadata-version-check), e.g. androidx.test:monitor 1.8.0 that Robolectric brings.
// Such module files are dropped; Java-visible classes are unaffected.
def tooNewKotlinModule = { ZipFile zf, ZipEntry e ->
  if (!e.name.endsWith('.kotlin_module')) return false
  def din = new DataInputStream(zf.getInputStream(e))
  try {
    int n = din.readInt(); if (n < 2) return false
    int major = din.readInt(), minor = din.readInt()
    return major > 1 || (major == 1 && minor > 8)
  } finally { din.close() }
}
def needsRewrite = { File jar ->
  new ZipFile(jar).withCloseable { zf -> zf.entries().toList().any { tooNewKotlinModule(zf, it) } }
}
def mergeJars = { List<File> jars, File dest ->
  def seen = new HashSet<String>()
  new ZipOutputStream(new FileOutputStream(dest)).withCloseable { zos ->
    jars.each { j ->
      new ZipFile(j).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
          if (e.directory || tooNewKotlinModule(zf, e) || !seen.add(e.name)) return
          zos.putNextEntry(new ZipEntry(e.name))
          zf.getInputStream(e).withCloseable { is -> zos << is }
          zos.closeEntry()
        }
      }
    }
  }
}

def resDirs = []
def packages = new LinkedHashSet<String>()
(props['android.extraPackages'] ?: '').split(/[,:\s]+/).findAll { it }.each { packages << it }

project.artifacts.findAll { it.type == 'aar' }.each { a ->
  File dir = new File(aarRoot, "${a.groupId}__${a.artifactId}__${a.version}")
  if (a.file.name.endsWith('.aar')) {
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
      unzip(a.file, dir)
      File res = new File(dir, 'res')
      if (res.isDirectory()) {
        res.eachFileRecurse { File f ->
          if (f.isFile() && f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
            String t = f.getText('UTF-8')
            String n = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            if (n != t) f.setText(n, 'UTF-8')
          }
        }
      }
    }
    List<File> jars = []
    File classes = new File(dir, 'classes.jar')
    if (classes.isFile()) jars << classes
    File libs = new File(dir, 'libs')
    if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { jars << it }
    File jar = classes
    if (jars.size() > 1 || jars.any { needsRewrite(it) }) {
      jar = new File(dir, 'all-classes.jar')
      if (!jar.exists()) mergeJars(jars, jar)
    }
    if (!jars.isEmpty()) {
      def h = new DefaultArtifactHandler('aar')
      h.addedToClasspath = true
      h.language = 'java'
      a.artifactHandler = h
      a.file = jar
    }
  }
  if (a.scope != 'test') {
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def m = (new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/)
    if (m.find()) packages << m.group(1)
  }
}
packages.remove(appPackage)

genR.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-I', props['android.frameworkRes'],
           '-J', genR.path, '-F', apk.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]      // first -S wins on conflicts
resDirs.each { cmd += ['-S', it.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
if (!packages.isEmpty()) cmd += ['--extra-packages', packages.join(':')]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String out = proc.inputStream.getText('UTF-8')
if (proc.waitFor() != 0) {
  throw new IllegalStateException("aapt failed:\n" + cmd.join(' ') + "\n" + out)
}
log.debug(out)
project.addCompileSourceRoot(genR.path)

File cfgRoot = new File(target, 'generated-test-resources/android')
File cfg = new File(cfgRoot, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
// Robolectric 4.18.1 (DefaultManifestFactory) reads just these three keys.
cfg.setText("""android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
""", 'UTF-8')
Resource r = new Resource()
r.directory = cfgRoot.path
project.addTestResource(r)

File main = new File(project.basedir, 'src/main/java')
List<String> excluded = []
File excludes = new File(props['android.excludes'])
if (excludes.isFile()) excluded = excludes.readLines('UTF-8')*.trim().findAll { it && !it.startsWith('#') }
if (!excluded.isEmpty()) {
  File mirror = new File(target, 'src-included')
  if (mirror.exists()) mirror.deleteDir()
  def skip = excluded.collect { new File(project.basedir, it).canonicalPath } as Set
  main.eachFileRecurse { File f ->
    if (!f.isFile() || skip.contains(f.canonicalPath)) return
    File link = new File(mirror, main.toPath().relativize(f.toPath()).toString())
    link.parentFile.mkdirs()
    java.nio.file.Files.createSymbolicLink(link.toPath(), f.toPath())
  }
  project.compileSourceRoots.remove(main.path)
  project.addCompileSourceRoot(mirror.path)
}
File libStubs = new File(project.basedir, 'stubs/android/java')
if (libStubs.isDirectory()) project.addCompileSourceRoot(libStubs.path)
File serverStubs = new File(project.basedir, 'stubs/server/java')
if (serverStubs.isDirectory()) project.addTestCompileSourceRoot(serverStubs.path)
File serverData = new File(project.basedir, 'stubs/server/resources')
if (serverData.isDirectory()) {
  Resource sr = new Resource()
  sr.directory = serverData.path
  project.addTestResource(sr)
}
