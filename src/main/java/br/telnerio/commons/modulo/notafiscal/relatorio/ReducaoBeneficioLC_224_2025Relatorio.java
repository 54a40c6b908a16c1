/*
 * Lists the documents whose PIS/COFINS benefit is reduced in the period, in two groups: sales
 * first, then sales returns. getRelatorio fills a GeradorPisCofinsModel with the session, filiais
 * and period, and runs GeradorSpedPisCofins on it. Only after that does it read the model's two
 * reduction maps. imprimirGrupo sorts each group by date and number, prints one row per document,
 * and adds a footer with the totals of value, base, PIS and COFINS.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.sped.contribuicoes.GeradorPisCofinsModel;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofins;
import br.telnerio.commons.sped.contribuicoes.ReducaoBeneficioLC_224_2025;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Redução dos benefícios fiscais de PIS/COFINS da LC 224/2025: os documentos do período cujos itens têm o benefício
 * reduzido, apurados como na escrituração do SPED PIS/COFINS (vendas e, em seguida, devoluções de venda), com a base,
 * as alíquotas e o PIS e a COFINS devidos pela redução.
 */
public class ReducaoBeneficioLC_224_2025Relatorio extends AbstractRelatorio {

    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio tipo, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal)
            throws UnicoMensagemUsuarioException {
        // With no filiais given, the report covers only the session's filial. So the list below is
        // never empty, and get(0) always has an element.
        List<Filial> filiaisRelatorio = Util.listNullOrEmpty(filiais) ? Collections.singletonList(sessao.getFilial()) : filiais;

        GeradorPisCofinsModel model = new GeradorPisCofinsModel();
        model.setSessao(sessao);
        // The first filial of the list is set as the model's company.
        model.setEmpresa(filiaisRelatorio.get(0));
        model.setFiliais(filiaisRelatorio);
        model.setDataInicial(dataInicial);
        model.setDataFinal(dataFinal);
        // Runs the generator on the fully configured model. The two reduction maps are read from
        // the model only after this call returns.
        new GeradorSpedPisCofins().gerarRelatorioReducaoBeneficio(model);

        UViewer viewer = new UViewer(tipo, XorStringDecoderB.decode(""), new int[]{});
        viewer.inicioRelatorio();
        imprimirParametroFilias(viewer, filiaisRelatorio);
        viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        // Sales print before returns. Each group gets its own title, rows and footer.
        imprimirGrupo(viewer, XorStringDecoderB.decode(""), model.getReducoesBeneficios().values());
        imprimirGrupo(viewer, XorStringDecoderB.decode(""), model.getReducoesBeneficiosDevolucoes().values());

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    private void imprimirGrupo(UViewer viewer, String titulo, Collection<ReducaoBeneficioLC_224_2025> reducoes) {
        // An empty or null group prints nothing at all, not even its title or a zero footer.
        if (reducoes == null || reducoes.isEmpty()) {
            return;
        }
        // The map values are copied into a new list so they can be sorted without touching the
        // model's maps.
        List<ReducaoBeneficioLC_224_2025> documentos = new ArrayList<>(reducoes);
        // Documents sort by date and, when dates are equal, by number.
        documentos.sort((r1, r2) -> {
            int porData = Util.compararObjetos(r1.getData(), r2.getData());
            return porData != 0 ? porData : Util.compararObjetos(r1.getNumero(), r2.getNumero());
        });
        viewer.escreveTexto(titulo);
        BigDecimal totalValor = BigDecimal.ZERO;
        BigDecimal totalBase = BigDecimal.ZERO;
        BigDecimal totalPis = BigDecimal.ZERO;
        BigDecimal totalCofins = BigDecimal.ZERO;
        for (ReducaoBeneficioLC_224_2025 documento : documentos) {
            viewer.inicioLinha();
            viewer.escreveColuna(documento.getData());
            viewer.escreveColuna(documento.getModelo() + XorStringDecoderB.decode("") + documento.getSerie() + XorStringDecoderB.decode("") + documento.getNumero());
            viewer.escreveColuna(documento.getChave());
            // A document without a CST prints an empty cell.
            viewer.escreveColuna(documento.getCst() != null ? documento.getCst().getId() : "");
            // Null amounts print as zero and add as zero, so each footer matches its printed rows.
            // Rates use four decimals and amounts two.
            viewer.escreveColuna(valor(documento.getValor()), 2);
            viewer.escreveColuna(valor(documento.getBase()), 2);
            viewer.escreveColuna(valor(documento.getAliquotaPis()), 4);
            viewer.escreveColuna(valor(documento.getValorPis()), 2);
            viewer.escreveColuna(valor(documento.getAliquotaCofins()), 4);
            viewer.escreveColuna(valor(documento.getValorCofins()), 2);
            viewer.fimLinha();
            totalValor = totalValor.add(valor(documento.getValor()));
            totalBase = totalBase.add(valor(documento.getBase()));
            totalPis = totalPis.add(valor(documento.getValorPis()));
            totalCofins = totalCofins.add(valor(documento.getValorCofins()));
        }
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        // Footer positions 5, 6, 8 and 10 sit under value, base, PIS and COFINS. The rate columns
        // 7 and 9 get no total, since rates are not summed.
        viewer.escreveRodape(5, totalValor, 2);
        viewer.escreveRodape(6, totalBase, 2);
        viewer.escreveRodape(8, totalPis, 2);
        viewer.escreveRodape(10, totalCofins, 2);
        viewer.fimRodape();
        // The blank line separates this group from the next one.
        viewer.saltaLinha();
    }

    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
