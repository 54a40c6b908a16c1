/*
 * Prints one variation grid through UViewer. It loads the grade and its values, sorts the values
 * by ordem, and then writes a parameter line, the titles, one line per value and a footer with the
 * count. The UViewer calls come in begin/end pairs for report, title, line and footer, and the
 * Remessa is taken only after fimRelatorio.
 */
package br.telnerio.commons.modulo.produto.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Impressão de uma grade de variações: o código e a descrição da grade e os seus valores na ordem cadastrada.
 */
public class GradeRelatorio {

    public Remessa relatorioGrade(SaidaRelatorio saida, Long idGrade) throws UnicoMensagemUsuarioException {
        Grade grade = GradeRN.getInstance().buscarPorId(idGrade);
        // An unknown id stops with a message for the user before any output has begun.
        if (grade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A copy is sorted, so the list the RN returned is left as it was.
        List<GradeValor> valores = new ArrayList<>(GradeValorRN.getInstance().buscaPorIdGrade(idGrade));
        // The order comes from Util.compararObjetos on ordem, whatever order the lookup returned
        // the values in.
        valores.sort((v1, v2) -> Util.compararObjetos(v1.getOrdem(), v2.getOrdem()));

        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
        viewer.inicioRelatorio();
        viewer.escreveParametro(XorStringDecoderB.decode(""), grade.getCodigo() + XorStringDecoderB.decode("") + grade.getDescricao());
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.fimTitulo();
        for (GradeValor valor : valores) {
            viewer.inicioLinha();
            // A null ordem prints blank, not the text "null" that String.valueOf would give.
            viewer.escreveColuna(valor.getOrdem() == null ? "" : String.valueOf(valor.getOrdem()));
            viewer.escreveColuna(valor.getCodigo());
            viewer.escreveColuna(valor.getValor());
            viewer.fimLinha();
        }
        viewer.inicioRodape();
        // The footer count is the number of value lines written above.
        viewer.escreveRodape(1, XorStringDecoderB.decode("") + valores.size());
        viewer.fimRodape();
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }
}
