/*
 * Drives the YangGen command line in-process: run redirects System.out and System.err into a
 * buffer around main, and withOutDir gives each test a temporary folder that is removed
 * afterwards. Generated sources are compared with committed ones as sets of trimmed non-comment
 * lines from significant, so layout and line order do not matter. Later tests run the generator
 * several times into the same folder, where the shared YangRestApiActor file must collect each
 * module's import, trait and route exactly once.
 */
package net.jalnero.easyrest.codegen

import java.io.{ByteArrayOutputStream, File, PrintStream}
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

/**
 * Runs YangGen on examples/usermgt.yang and compares the output with the committed usermgt
 * sources, then adds a second module and checks how the shared actor file is updated.
 */
class YangGenTest {
  /**
   * Paths are resolved against the basedir system property, or the current folder when it is
   * unset.
   */
  private val base = new File(System.getProperty("basedir", "."))
  private val pkgPath = "net/jalnero/easyrest"

  private def read(f: File) = new String(Files.readAllBytes(f.toPath), "UTF-8")

  /**
   * Counts overlapping matches over every window of part's length, so "aa" in "aaa" counts 2; a
   * text shorter than part yields no match.
   */
  private def count(text: String, part: String) = text.sliding(part.length).count(_ == part)

  /** Runs main and returns what it printed on System.out and System.err. */
  private def run(args: String*): String = {
    val buf = new ByteArrayOutputStream
    val (out, err) = (System.out, System.err)
    // Autoflush is on, so everything main printed is already in buf when it is read.
    val ps = new PrintStream(buf, true, "UTF-8")
    System.setOut(ps)
    System.setErr(ps)
    // The finally restores the original streams even when main throws; otherwise later output
    // would keep going into this buffer.
    try YangGen.main(args.toArray) finally {
      System.setOut(out)
      System.setErr(err)
    }
    buf.toString("UTF-8")
  }

  /**
   * The code lines of a source file: schema declarations, accessors, JSON keys, Api signatures,
   * route paths and Api calls. Comments, blank lines, indentation and order are ignored.
   */
  private def significant(f: File): Set[String] = {
    val comment = Seq("//", "/*", "*")
    read(f).split("\n").map(_.trim).filter(l => l.nonEmpty && !comment.exists(l.startsWith)).toSet
  }

  private def delete(f: File): Unit = {
    // listFiles gives null for a plain file, which Option turns into no recursion; children go
    // first because File.delete only removes an empty folder.
    Option(f.listFiles).foreach(_.foreach(delete))
    f.delete()
  }

  /** Gives body a fresh output folder and removes it afterwards. */
  private def withOutDir(body: File => Unit): Unit = {
    val dir = Files.createTempDirectory("yanggen").toFile
    try body(dir) finally delete(dir)
  }

  private def files(dir: File, ext: String) = dir.listFiles.filter(_.getName.endsWith(ext)).map(_.getName).toSet

  @Test
  def usermgtMatchesCommittedSources(): Unit = withOutDir { out =>
    run("-i", new File(base, "examples/usermgt.yang").getPath, "-o", out.getPath)

    val javaDir = new File(base, s"src/main/java/$pkgPath/usermgt/yang")
    val scalaDir = new File(base, s"src/main/scala/$pkgPath/usermgt")
    val genDir = new File(out, s"$pkgPath/usermgt")
    // Comparing the file names first makes a missing or extra generated Java class fail before any
    // content check.
    assertEquals(files(javaDir, ".java"), files(new File(genDir, "yang"), ".java"))
    val pairs = files(javaDir, ".java").toSeq.map(n => new File(javaDir, n) -> new File(genDir, "yang/" + n)) ++
      Seq("yang/UsermgtJsonProtocol.scala", "spray/UsermgtApi.scala", "spray/UsermgtRestRoutes.scala")
        .map(n => new File(scalaDir, n) -> new File(genDir, n))
    for ((committed, generated) <- pairs) {
      val (c, g) = (significant(committed), significant(generated))
      // The nonEmpty check keeps an empty committed file from passing against an empty generated
      // one; the message lists both set differences.
      assertTrue(s"${committed.getName}: missing ${c -- g}, unexpected ${g -- c}", c.nonEmpty && c == g)
    }

    val actor = read(new File(out, s"$pkgPath/spray/YangRestApiActor.scala"))
    assertTrue(actor.contains("class YangRestApiActor extends EasyRestActor with YangRestApi"))
    assertTrue(actor.contains("with UsermgtRestRoutes"))
    assertTrue(actor.contains("staticRouting ~ usermgtRestApiRouting"))
  }

  @Test
  def secondModuleIsAddedToActorOnce(): Unit = withOutDir { out =>
    val shelf = new File(base, "src/test/resources/shelf.yang").getPath
    run("-i", new File(base, "examples/usermgt.yang").getPath, "-o", out.getPath)
    // The second run into the same folder must edit the existing actor file, keeping usermgt and
    // adding shelf.
    run("-i", shelf, "-o", out.getPath)
    val actorFile = new File(out, s"$pkgPath/spray/YangRestApiActor.scala")
    val actor = read(actorFile)
    assertEquals(1, count(actor, "import net.jalnero.easyrest.shelf.spray.ShelfRestRoutes\n"))
    assertEquals(1, count(actor, "import net.jalnero.easyrest.usermgt.spray.UsermgtRestRoutes\n"))
    assertEquals(1, count(actor, "with UsermgtRestRoutes with ShelfRestRoutes // [inherit routing classes here]"))
    assertEquals(1, count(actor, "~ usermgtRestApiRouting ~ shelfRestApiRouting // [add routes here]"))

    // Running the same module again must leave the actor file exactly as it was.
    run("-i", shelf, "-o", out.getPath)
    assertEquals(actor, read(actorFile))
    assertTrue(new File(out, s"$pkgPath/shelf/spray/ShelfRestRoutes.scala").exists)
  }

  @Test
  def customPackageIsImportedOnce(): Unit = withOutDir { out =>
    val shelf = new File(base, "src/test/resources/shelf.yang").getPath
    // With -p the output path follows the package, com/example, and the two runs must still give a
    // single import.
    for (_ <- 1 to 2) run("-i", shelf, "-o", out.getPath, "-p", "com.example")
    val actor = read(new File(out, "com/example/spray/YangRestApiActor.scala"))
    assertEquals(1, count(actor, "import com.example.shelf.spray.ShelfRestRoutes\n"))
    assertTrue(new File(out, "com/example/shelf/spray/ShelfRestRoutes.scala").exists)
  }

  @Test
  def helpAndMissingInput(): Unit = {
    val help = run("-h")
    assertTrue(help, help.contains("-i <YANG file>") && help.contains("show help"))

    withOutDir { out =>
      // Without -i the error is printed together with the usage text.
      val missing = run("-o", out.getPath)
      assertTrue(missing, missing.contains("Missing required option(s) [i]. See usage below"))
      assertTrue(missing, missing.contains("-i <YANG file>"))
    }
  }
}
