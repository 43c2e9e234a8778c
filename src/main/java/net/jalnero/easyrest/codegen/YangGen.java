/*
 * Command-line generator that parses one YANG file and emits code from the first module's data
 * tree. traverse walks the tree depth-first and appends every node's model object to one shared
 * list in post-order, so children always come before their parents. From that list the tool writes
 * Java classes for containers, lists and list entries under <out>/<package path>/<module>/yang, a
 * Scala JSON protocol beside them, and Spray API and route files under .../<module>/spray. It then
 * registers the module's routes in a shared YangRestApiActor.scala by rewriting lines that carry
 * marker comments. main runs these steps in that order, because each later step reads the list
 * built by the first.
 */
package net.jalnero.easyrest.codegen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.opendaylight.yangtools.yang.common.QName;
import org.opendaylight.yangtools.yang.model.api.ContainerSchemaNode;
import org.opendaylight.yangtools.yang.model.api.DataSchemaNode;
import org.opendaylight.yangtools.yang.model.api.LeafSchemaNode;
import org.opendaylight.yangtools.yang.model.api.ListSchemaNode;
import org.opendaylight.yangtools.yang.model.api.Module;
import org.opendaylight.yangtools.yang.model.api.SchemaContext;
import org.opendaylight.yangtools.yang.model.api.TypeDefinition;
import org.opendaylight.yangtools.yang.model.parser.api.YangContextParser;
import org.opendaylight.yangtools.yang.parser.builder.impl.BuilderUtils;
import org.opendaylight.yangtools.yang.parser.impl.YangParserImpl;

public class YangGen {
    /**
     * The four marker comments must stay in the actor template. The import start marker must begin
     * its line, while the inherit and route markers must follow some code on their line.
     */
    private static final String importStartTag = "// [import routing classes start here]";
    private static final String importEndTag = "// [import routing classes end here]";
    private static final String inheritTag = "// [inherit routing classes here]";
    private static final String addRouteTag = "// [add routes here]";

    /**
     * Parses the single input stream into a schema context.
     */
    static SchemaContext load(InputStream resourceStream) throws Exception {
        YangContextParser parser = new YangParserImpl();
        return parser.parseSources(BuilderUtils.streamsToByteSources(Arrays.asList(resourceStream)));
    }

    /**
     * Uses only the first module the set returns, and prefers its prefix over its name.
     */
    static String getModuleName(SchemaContext schema) {
        Module module = schema.getModules().iterator().next();

        String name = module.getPrefix();
        if (name == null) {
            name = module.getName();
        }
        return name;
    }

    private static Module getYangModule(final SchemaContext schema) {
        return schema.getModules().iterator().next();
    }

    private static List<YangObjInfo> generateYangClasses(SchemaContext schema,
            String inputPath, String outputPath, String pkgName) {
        List<YangObjInfo> yangInfos = new ArrayList<>();
        String moduleName = getModuleName(schema);
        // Keeps the part after the last platform separator. For example, "/a/b/foo.yang" gives
        // "foo.yang", and a path with no separator is kept whole.
        String moduleFileName = inputPath.substring(inputPath.lastIndexOf(File.separator) + 1);
        traverse(getYangModule(schema).getChildNodes(), yangInfos, moduleName, moduleFileName, pkgName);
        // Leaf entries match none of the branches, so code stays null and no file is written for
        // them.
        for (YangObjInfo yangInfo : yangInfos) {
            String code = null;
            if (yangInfo instanceof YangListEntryInfo) {
                code = YangClassCodeGen.instance().generateListEntryClass((YangListEntryInfo) yangInfo);
            } else if (yangInfo instanceof YangContainerInfo) {
                code = YangClassCodeGen.instance().generateContainerClass((YangContainerInfo) yangInfo);
            } else if (yangInfo instanceof YangListInfo) {
                code = YangClassCodeGen.instance().generateListClass((YangListInfo) yangInfo);
            }

            if (code != null) {
                // With output "out", package "net.jalnero.easyrest" and module "foo", this gives
                // out/net/jalnero/easyrest/foo/yang.
                String outpath = outputPath + File.separator +
                        pkgName.replace(".", "/") + File.separator + yangInfo.moduleName()
                        + File.separator + "yang";
                File d = new File(outpath);
                // Output folders are created only when missing, and failing to create one aborts
                // the run.
                if (!d.exists()) {
                    if (!d.mkdirs()) {
                        throw new RuntimeException("Failed to mkdir: " + outpath);
                    }
                }
                String fpath = outpath + File.separator + yangInfo.className() + ".java";
                System.out.println(
                        "Generating following java code from " + inputPath.substring(inputPath.lastIndexOf('/') + 1) + ":" + "\n==> "
                                + fpath
                                + "\n");
                // Replaces any file already at that path; write errors are only printed.
                writeToFile(fpath, code);
            }

        }
        return yangInfos;
    }

    private static void generateJsonProtocolClass(String srcPath,
            String outputPath, String pkgName, List<YangObjInfo> yangInfos) {

        // Collect all containers; the output location and file name come from the first one
        List<YangContainerInfo> containers = new ArrayList<>();
        // The containers keep the traversal order, so the first one is the most deeply nested
        // container met first.
        for (YangObjInfo yangInfo : yangInfos) {
            if (yangInfo instanceof YangContainerInfo) {
                containers.add((YangContainerInfo) yangInfo);
            }
        }

        // This guard also prevents passing the null that generateJsonProtocol returns for an empty
        // list.
        if (containers.size() > 0) {
            String outpath = outputPath + File.separator +
                    pkgName.replace(".", "/") + File.separator +
                    containers.get(0).moduleName() + File.separator + "yang";
            File d = new File(outpath);
            if (!d.exists()) {
                if (!d.mkdirs()) {
                    throw new RuntimeException("Failed to mkdir: " + outpath);
                }
            }
            String fpath = outpath + File.separator + containers.get(0).capitalizedModuleName() + "JsonProtocol.scala";
            System.out.println(
                    "Generating following scala code from " + srcPath.substring(srcPath.lastIndexOf('/') + 1) + ":"
                            + "\n==> " + fpath + "\n");
            writeToFile(fpath, YangClassCodeGen.instance().generateJsonProtocol(containers));
        }

    }

    private static void generateRestImplApiClasses(String srcPath,
            String outputPath, String pkgName, List<YangObjInfo> yangInfos) {
        //Assuming only one root container
        YangObjInfo rootObjInfo = yangInfos.size() > 0 ? yangInfos.get(yangInfos.size() - 1) : null;
        List<YangListEntryInfo> listEntryInfos = new ArrayList<>();
        // Collects every list entry at any depth, so the generated API covers nested lists as
        // well.
        for (YangObjInfo yangInfo : yangInfos) {
            if (yangInfo instanceof YangListEntryInfo) {
                listEntryInfos.add((YangListEntryInfo) yangInfo);
            }
        }

        if (rootObjInfo != null) {
            String outpath = outputPath + File.separator +
                    pkgName.replace(".", "/") + File.separator +
                    rootObjInfo.moduleName() + File.separator + "spray";
            File d = new File(outpath);
            if (!d.exists()) {
                if (!d.mkdirs()) {
                    throw new RuntimeException("Failed to mkdir: " + outpath);
                }
            }
            // Writes two Spray files per module, <Capitalized module>Api.scala and <Capitalized
            // module>RestRoutes.scala, with the same inputs.
            String fpath = outpath + File.separator + rootObjInfo.capitalizedModuleName() + "Api.scala";
            System.out.println(
                    "Generating following scala code from " + srcPath.substring(srcPath.lastIndexOf('/') + 1) + ":" + "\n==> "
                            + fpath
                            + "\n");
            writeToFile(fpath, YangClassCodeGen.instance().generateRestImplApi(rootObjInfo, listEntryInfos));

            fpath = outpath + File.separator + rootObjInfo.capitalizedModuleName() + "RestRoutes.scala";
            System.out.println(
                    "Generating following scala code from " + srcPath.substring(srcPath.lastIndexOf('/') + 1) + ":" + "\n==> "
                            + fpath
                            + "\n");
            writeToFile(fpath, YangClassCodeGen.instance().generateRestApiRouting(rootObjInfo, listEntryInfos));

            // Generate Actor class if missing, then register this module's routes in it
            String actorDirPath = outputPath + File.separator +
                    pkgName.replace(".", "/") + File.separator + "spray";
            File actorDir = new File(actorDirPath);
            if (!actorDir.exists()) {
                if (!actorDir.mkdirs()) {
                    throw new RuntimeException("Failed to mkdir: " + actorDirPath);
                }
            }
            String actorFilePath = actorDirPath + File.separator + "YangRestApiActor.scala";
            // An existing actor is never regenerated, which keeps routes registered by earlier
            // runs for other modules.
            if (!new File(actorFilePath).exists()) {
                generateInitialRestApiActor(actorFilePath);
            }
            updateRestApiActorClass(actorFilePath, rootObjInfo);
        }
    }

    private static void generateInitialRestApiActor(final String fPath) {
        writeToFile(fPath, YangClassCodeGen.instance().generateRestApiActor());
    }

    /**
     * Reads the whole actor file into memory, copies its lines and splices in this module's
     * import, trait mixin and route, then writes everything back. The import must be new for the
     * other two edits to happen, so running the tool again for the same module leaves the file as
     * it was. The import block must come before the inherit and route markers in the file, since
     * those edits depend on the flag set when the block is processed.
     */
    private static void updateRestApiActorClass(final String fPath, YangObjInfo rootNode) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            List<String> newLines = new ArrayList<>();
            reader = new BufferedReader(new FileReader(fPath));
            boolean rootModuleAdded = false;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                newLines.add(line);
                // The start marker line has already been copied; readImportedModules then reads on
                // from the same reader up to the end marker.
                if (line.indexOf(importStartTag) == 0) {
                    // read import classes
                    Set<String> importedModules = readImportedModules(reader, newLines, rootNode.packageName());
                    if (!importedModules.contains(rootNode.moduleName())) {
                        // The import uses the package of -p, where the routes were generated.
                        // readImportedModules also matches only that prefix.
                        newLines.add("import " + rootNode.packageName() + "." + rootNode.moduleName() + ".spray."
                                + rootNode.capitalizedModuleName() + "RestRoutes");
                        rootModuleAdded = true;
                    }
                    // readImportedModules consumes the end marker without copying it, so it is
                    // added back here after any new import.
                    newLines.add(importEndTag);
                }

                int idx = line.indexOf(inheritTag);
                // The copied line is swapped for one that adds the mixin before the marker, for
                // example "... with <Capitalized module>RestRoutes // [inherit routing classes
                // here]". Keeping the marker lets later modules append after it.
                if (idx > 0 && rootModuleAdded) {
                    newLines.remove(newLines.size() - 1);
                    newLines.add(line.substring(0, idx) + "with " + rootNode.capitalizedModuleName() + "RestRoutes "
                            + inheritTag);
                }

                idx = line.indexOf(addRouteTag);
                // The route is chained with "~ <module>RestApiRouting" before the marker, again
                // keeping the marker for the next module.
                if (idx > 0 && rootModuleAdded) {
                    newLines.remove(newLines.size() - 1);
                    newLines.add(
                            line.substring(0, idx) + "~ " + rootNode.moduleName() + "RestApiRouting " + addRouteTag);
                }
            }
            // The reader is closed before the same path is opened for writing, and it is set to
            // null so the finally block does not close it twice.
            reader.close();
            reader = null;

            // Opening the FileWriter truncates the file, so all of its content comes from
            // newLines.
            writer = new BufferedWriter(new FileWriter(fPath));
            for (String line : newLines) {
                writer.write(line);
                writer.newLine();
            }

        } catch (IOException e) {
            // IO errors are printed and fail the run, as the module's routes were not registered.
            System.err.println("IO exception: " + e.getMessage());
            e.printStackTrace(System.err);
            // Rethrowing stops main. Any exception thrown while reading happens before the file is
            // reopened, so the file is left untouched.
            throw new UncheckedIOException(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                System.err.println("Failed on closing file: " + fPath);
            }
        }
    }

    /**
     * Reads lines up to the end marker and keeps only whole-line imports of the form "import
     * <pkg>.<module>.spray.<Name>RestRoutes". Any other line between the markers is dropped from
     * the rewritten file. The module segment must start with a lowercase letter and be at least
     * two characters long.
     */
    private static Set<String> readImportedModules(final BufferedReader reader, List<String> newLines, String pkgName) throws IOException {
        Set<String> importedModules = new HashSet<>();
        String importPrefix = "import " + pkgName + ".";
        Pattern importPattern = Pattern
                .compile("^" + Pattern.quote(importPrefix) + "[a-z][A-Za-z0-9]+\\.spray\\.[A-z][A-Za-z0-9]+RestRoutes");
        String line = reader.readLine();
        while (line != null && !line.startsWith(importEndTag)) {
            if (importPattern.matcher(line).matches()) {
                // This yields the module segment: "foo" from
                // "import net.jalnero.easyrest.foo.spray.FooRestRoutes".
                importedModules.add(line.substring(importPrefix.length(), line.indexOf(".spray.")));
                newLines.add(line);
            }
            line = reader.readLine();
        }

        // Reaching end of file without the end marker fails the update instead of writing a file
        // with an unclosed import block.
        if (line == null) {
            throw new IOException("YangRestApiActor.scala is corrupted or tampered by someone");
        }

        return importedModules;
    }

    /**
     * Overwrites the file with content. IOExceptions are printed and not rethrown, so generation
     * goes on after a failed write.
     */
    private static void writeToFile(String fPath, String content) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(fPath);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            System.err.println("Failed to write file: " + fPath);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                System.err.println("Failed to close file: " + fPath);
            }
        }
    }

    private static String getNodeName(DataSchemaNode node) {
        return node.getQName().getLocalName();
    }

    /**
     * Only the first key of the list's key definition is used.
     */
    private static String getListNodeKeyName(ListSchemaNode node) {
        return node.getKeyDefinition().get(0).getLocalName();
    }

    /**
     * Returns only the direct children of the given nodes, so the caller can build their
     * attributes and set their parent, while all descendants go into the shared yangInfos. For
     * container a { leaf x; list b { leaf y } }, yangInfos ends as x, y, b (entry), bList, a.
     */
    private static List<YangObjInfo> traverse(Collection<DataSchemaNode> childNodes, List<YangObjInfo> yangInfos,
            String moduleName, String moduleFileName, String pkgName) {
        List<YangObjInfo> newYangInfos = new ArrayList<>();

        for (DataSchemaNode node : childNodes) {
            if (node instanceof ContainerSchemaNode) {
                ContainerSchemaNode containerNode = (ContainerSchemaNode) node;

                List<YangObjInfo> childYangInfos = traverse(containerNode.getChildNodes(), yangInfos, moduleName,
                        moduleFileName, pkgName);

                YangContainerInfo containerInfo = new YangContainerInfo().name(getNodeName(containerNode))
                        .moduleName(moduleName).moduleFileName(moduleFileName).packageName(pkgName)
                        .addAttrs(buildAttrInfo(childYangInfos));
                yangInfos.add(containerInfo);
                // Parents are set after the container object exists, which is why children are
                // traversed first.
                for (YangObjInfo childInfo : childYangInfos) {
                    childInfo.parent(containerInfo);
                }
                newYangInfos.add(containerInfo);
            } else if (node instanceof ListSchemaNode) {
                ListSchemaNode listNode = (ListSchemaNode) node;

                List<YangObjInfo> childYangInfos = traverse(listNode.getChildNodes(), yangInfos, moduleName,
                        moduleFileName, pkgName);

                YangListEntryInfo listEntryInfo = new YangListEntryInfo().addKey(getListNodeKeyName(listNode))
                        .name(getNodeName(listNode)).moduleName(moduleName).moduleFileName(moduleFileName)
                        .packageName(pkgName).addAttrs(buildAttrInfo(childYangInfos));
                yangInfos.add(listEntryInfo);
                for (YangObjInfo childInfo : childYangInfos) {
                    childInfo.parent(listEntryInfo);
                }

                // The list wrapper is named after the node with "List" appended, for example "b"
                // becomes "bList". The entry's parent is this wrapper, and the wrapper is returned
                // to the caller so that the enclosing container becomes the wrapper's parent.
                YangListInfo listInfo = new YangListInfo().name(getNodeName(listNode) + "List").moduleName(moduleName)
                        .moduleFileName(moduleFileName).packageName(pkgName).entryName(getNodeName(listNode));
                yangInfos.add(listInfo);
                listEntryInfo.parent(listInfo);
                newYangInfos.add(listInfo);
            } else if (node instanceof LeafSchemaNode) {
                LeafSchemaNode leafNode = (LeafSchemaNode) node;
                YangLeafInfo leafInfo = new YangLeafInfo().name(getNodeName(leafNode)).moduleName(moduleName)
                        .moduleFileName(moduleFileName).packageName(pkgName)
                        .className(convertYangType(leafNode.getType()));
                yangInfos.add(leafInfo);
                newYangInfos.add(leafInfo);
            }
        }
        return newYangInfos;
    }

    /**
     * Only uint32 (mapped to Integer) and string (mapped to String) are supported; any other type
     * throws and stops the whole run.
     */
    private static String convertYangType(TypeDefinition<?> type) {
        String typeName = null;
        switch (type.getQName().getLocalName()) {
        case "uint32":
            typeName = Integer.class.getSimpleName();
            break;

        case "string":
            typeName = String.class.getSimpleName();
            break;
        }

        if (typeName == null) {
            throw new RuntimeException("Not supported yet: " + type.getClass().getName());
        }

        return typeName;
    }

    /**
     * Turns direct child models into attributes. A list attribute takes the entry name (without
     * "List") as its name and the wrapper's class name as its type. Leaves keep the default
     * PRIMITIVE kind.
     */
    private static List<YangContainerInfo.AttrInfo> buildAttrInfo(List<YangObjInfo> yangInfos) {
        List<YangContainerInfo.AttrInfo> attrs = new ArrayList<>();
        for (YangObjInfo child : yangInfos) {
            if (child instanceof YangContainerInfo) {
                attrs.add(new YangContainerInfo.AttrInfo().name(child.name())
                        .className(child.className()).yangType(YangContainerInfo.AttrInfo.TypeEnum.CONTAINER));
            } else if (child instanceof YangListInfo) {
                attrs.add(new YangContainerInfo.AttrInfo().name(((YangListInfo) child).entryName())
                        .className(child.className()).yangType(YangContainerInfo.AttrInfo.TypeEnum.LIST));
            } else if (child instanceof YangLeafInfo) {
                attrs.add(new YangContainerInfo.AttrInfo().name(child.name()).className(child.className()));
            }
        }
        return attrs;
    }

    /**
     * -o and -i are required, and -p defaults to net.jalnero.easyrest.
     */
    public static void main(String args[]) throws Exception {
        // The anonymous subclass registers the options in an instance initializer, so the parser
        // is configured before parse is called.
        OptionParser parser = new OptionParser() {
            {
                accepts("o", "Output directory for generated java files").withRequiredArg().ofType(String.class)
                        .required().describedAs("path");
                accepts("p", "java package name for generated code").withRequiredArg().ofType(String.class)
                        .describedAs("package name");
                accepts("i", "YANG file to generate code from").withRequiredArg().ofType(String.class).required()
                        .describedAs("YANG file");
                accepts("h", "show help").forHelp();
            }
        };

        try {
            // Missing required -o or -i makes parse throw an OptionException, which the catch
            // below turns into a usage message. -h is a help option, so it does not need them.
            OptionSet opts = parser.parse(args);
            if (opts.has("h")) {
                parser.printHelpOn(System.out);
                return;
            }

            String inputPath = opts.valueOf("i").toString();
            String outputPath = opts.valueOf("o").toString();
            String pkgName = null;
            if (opts.valueOf("p") != null) {
                pkgName = opts.valueOf("p").toString();
            } else {
                pkgName = "net.jalnero.easyrest";
            }

            List<YangObjInfo> yangInfos;
            // The input stream is closed once the schema is parsed and the Java classes are
            // written.
            try (InputStream input = new FileInputStream(inputPath)) {
                yangInfos = generateYangClasses(load(input), inputPath, outputPath, pkgName);
            }

            // Both Scala steps rely on the traversal order of yangInfos from the step above.
            generateJsonProtocolClass(inputPath, outputPath, pkgName, yangInfos);

            generateRestImplApiClasses(inputPath, outputPath, pkgName, yangInfos);
        } catch (OptionException e) {
            System.out.println(e.getMessage() + ". See usage below: \n");
            parser.printHelpOn(System.out);
        }
        System.out.flush();
    }
}
