/*
 * Finds every AbstractChangeSet subclass in a package scanned with Reflections and keeps the
 * annotated ones newer than the database version. It sorts them by version and runs each one in
 * turn: executa, executarPatch, then registrarExecucao. A reflection failure stops the whole run
 * with UnicoException, and changesets already run stay registered.
 */
package br.telnerio.commons.core.sql.atualizacaobase;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;

import org.reflections.Reflections;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Procura os changesets do sistema e executa, na ordem das versões, os de versão posterior à da base.
 */
public class ScanDBChangeset {

    public void executa(String versaoBaseDados) {
        // Scans the package given by the decoded name; subclasses outside that package are not
        // found.
        Reflections reflections = new Reflections(XorStringDecoderB.decode(""));
        List<Class<? extends AbstractChangeSet>> changesets = new ArrayList<>();
        for (Class<? extends AbstractChangeSet> classe : reflections.getSubTypesOf(AbstractChangeSet.class)) {
            DBChangeset anotacao = classe.getAnnotation(DBChangeset.class);
            // Unannotated subclasses are ignored, and only versions strictly greater than the
            // database version are kept; a changeset with the same version as the database is
            // skipped.
            if (anotacao != null && compararVersao(anotacao.value(), versaoBaseDados) > 0) {
                changesets.add(classe);
            }
        }
        // Sorts by numeric version, then by class name, so changesets with the same version always
        // run in a fixed order.
        changesets.sort(Comparator.comparing((Class<? extends AbstractChangeSet> c) ->
            c.getAnnotation(DBChangeset.class).value(), ScanDBChangeset::compararVersao)
            .thenComparing(Class::getName));
        for (Class<? extends AbstractChangeSet> classe : changesets) {
            LogSistema.escreve(Log.INFO, XorStringDecoderB.decode("") + classe.getSimpleName(), false, true);
            try {
                // Needs an accessible no-argument constructor; a missing or inaccessible one
                // surfaces as a ReflectiveOperationException.
                AbstractChangeSet changeSet = classe.getDeclaredConstructor().newInstance();
                changeSet.executa();
                changeSet.executarPatch();
                changeSet.registrarExecucao();
            } catch (ReflectiveOperationException e) {
                throw new UnicoException(XorStringDecoderB.decode(""), e);
            }
        }
    }

    /** Compara versões numéricas separadas por ponto; uma versão vazia vem antes de todas. */
    static int compararVersao(String versao1, String versao2) {
        String[] a = versao1 == null || versao1.isEmpty() ? new String[0] : versao1.split("\\.");
        String[] b = versao2 == null || versao2.isEmpty() ? new String[0] : versao2.split("\\.");
        // Missing parts count as 0 and non-numeric parts parse as 0. So '1.10' beats '1.9' because
        // 10 > 9, and '1.2' matches '1.2.0' in every part.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        // When every part matches, the version with more parts is greater: '1.2.0' sorts after
        // '1.2', and an empty version sorts before any non-empty one.
        return Integer.compare(a.length, b.length);
    }

    private static int parse(String parte) {
        try {
            // Surrounding spaces are trimmed before parsing, so ' 3' reads as 3.
            return Integer.parseInt(parte.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
