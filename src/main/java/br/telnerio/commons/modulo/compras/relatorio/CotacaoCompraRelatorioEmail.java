/*
 * Builds a purchase-quotation report for one supplier entity and contact, returned as a UViewer
 * or, through getRelatorioEmail, as raw bytes. getRelatorio loads the quotation and picks the
 * branch. It reads three branch properties that switch the ICMS, ICMS-ST and IPI columns on or
 * off, then writes the header, a title row, one row per quoted product and an empty footer. The
 * header layout depends on tipo: tipo 4 writes cells and merges through a VisualizadorExcel, and
 * any other tipo writes plain text lines. The tax flags, the merge count and the loaded quotation
 * are instance fields set during getRelatorio and read by the private helpers, so the helpers
 * depend on getRelatorio having filled them first.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.core.uviewer.VisualizadorExcel;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.ProdutoCotacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.lowagie.text.Font;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CotacaoCompraRelatorioEmail extends AbstractRelatorio {

    /**
     * Set from branch properties in getRelatorio. Each flag adds or drops one tax column in the
     * width list, in the title row and in every product row written through escreveCamposEmBranco.
     */
    private boolean preencherIcms;
    private boolean preencherIcmsSt;
    private boolean preencherIPI;

    /**
     * Number of cells the Excel merges span. It starts at 11, the column count with all three tax
     * columns, and getRelatorio subtracts one per tax column left out, so it ends equal to the
     * column count (8 with no tax column).
     */
    private int qtdCelulasMesclar = 11;

    /**
     * Quotation loaded by getRelatorio; both header writers read its code, validity, payment
     * condition and note from this field.
     */
    private CotacaoCompra cotacao;

    /**
     * Always builds in email mode and portrait. It returns null whenever getRelatorio does, that
     * is, when entidade is null or no quotation matches idCotacao.
     */
    public byte[] getRelatorioEmail(Sessao sessao, Long idCotacao, Entidade entidade, EntidadeContato contato, boolean isCodigoEan, int tipo) throws UnicoMensagemUsuarioException {
        UViewer uv = getRelatorio(sessao, idCotacao, entidade, contato , true, isCodigoEan, tipo, false);

        if (uv != null) {
            return uv.getStream();
        } else {
            return null;
        }
    }

    public UViewer getRelatorio(Sessao sessao, Long idCotacao, Entidade entidade, EntidadeContato contato, boolean isEmail, boolean isCodigoEan, int tipo,
            boolean isPaisagem) throws UnicoMensagemUsuarioException {
        // A null entity ends the call before any lookup, and the caller gets null.
        if (entidade == null) {
            return null;
        }

        //Buscando cotação
        this.cotacao = CotacaoCompraRN.getInstance().buscarPorId(idCotacao);
        // An unknown quotation id also yields null rather than an exception.
        if (cotacao == null) {
            return null;
        }

        Filial filial;
        // The quotation's own branch is used when its id is set and non-zero; otherwise the
        // session branch is used. The three tax properties below are read for whichever branch
        // this picks.
        if (!Util.longNullOuZero(cotacao.getIdFilial())) {
            filial = FilialRN.getInstance().buscarPorId(cotacao.getIdFilial());
        } else {
            filial = sessao.getFilial();
        }

        /** Buscar as Propriedades **/
        preencherIcms = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 956);
        preencherIcmsSt = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 957);
        preencherIPI = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 958);

        // Widths are listed in the same order the columns are written. The seven fixed columns
        // plus observation give eight entries, and each enabled tax flag inserts one before
        // observation, so with all three on there are 11 widths summing to 170.
        List<Integer> larguraColunasList = new ArrayList<Integer>();
        larguraColunasList.add(10);//Código Produto
        larguraColunasList.add(17);//Código EAN / Referência
        larguraColunasList.add(47);//Descrição Produto
        larguraColunasList.add(14);//Quantidade
        larguraColunasList.add(5);//Unidade medida
        larguraColunasList.add(14);//Preço
        // Unlabelled fixed column of width 10; it lines up with the seventh title and the second
        // blank cell in escreveCamposEmBranco.
        larguraColunasList.add(10);

        // Each disabled flag both lowers the merge count and omits its width, keeping the two in
        // step. For example, ICMS off with the others on gives 10 widths and a merge count of 10.
        if (!preencherIcms) {
            qtdCelulasMesclar--;
        } else {
            larguraColunasList.add(10);//icms
        }

        if (!preencherIcmsSt) {
            qtdCelulasMesclar--;
        } else {
            larguraColunasList.add(13);//icmsstret
        }

        if (!preencherIPI) {
            qtdCelulasMesclar--;
        } else {
            larguraColunasList.add(10);//ipi
        }

        larguraColunasList.add(20);//Observação

        int[] larguraColunas = larguraColunasList.stream().mapToInt(Integer::intValue).toArray();

        String nomeArquivo = tipo == 4 ? "" : XorStringDecoderB.decode("");

        UViewer uv;
        // Email mode wraps tipo in a SaidaRelatorio with a null second argument. The other path
        // passes tipo straight to the UViewer constructor; both receive the same file name and
        // widths.
        if (isEmail) {
            uv = new UViewer(new SaidaRelatorio(tipo, null), nomeArquivo, larguraColunas);
        } else {
            uv = new UViewer(true, nomeArquivo, tipo, "", larguraColunas);
        }

        uv.setPaisagem(isPaisagem);

        // Preencher relatorio
        uv.setFonte(new Font(Font.HELVETICA, 7.0F, Font.NORMAL));
        uv.inicioRelatorio();

        // The header must be written before the title row, because in Excel mode it emits its own
        // rows and merges ahead of the grid.
        escreveCabecalho(entidade, contato, tipo, filial, uv);

        uv.saltaLinha();
        uv.inicioTitulo();

        // In Excel mode this merges qtdCelulasMesclar cells ahead of the title cells; for any
        // other tipo, mesclaCelulas does nothing.
        mesclaCelulas(uv, tipo, qtdCelulasMesclar, false);
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        // The second column shows either EAN or reference. The product rows below follow the same
        // isCodigoEan choice, so header and data stay aligned.
        if (isCodigoEan) {
            uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        } else {
            uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        }

        uv.escreveTitulo("", false);
        // The second argument is false for tipo 4 and true otherwise; the product rows pass the
        // same value to escreveCamposEmBranco.
        uv.escreveTitulo(XorStringDecoderB.decode(""), tipo != 4);
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.escreveTitulo(XorStringDecoderB.decode(""), tipo != 4);
        uv.escreveTitulo(XorStringDecoderB.decode(""), tipo != 4);
        // Tax titles are written under the same flags that added their widths, so the title count
        // always matches the width list.
        if (preencherIcms) {
            uv.escreveTitulo(XorStringDecoderB.decode(""), tipo != 4);
        }
        if (preencherIcmsSt) {
            uv.escreveTitulo(XorStringDecoderB.decode(""), tipo != 4);
        }
        if (preencherIPI) {
            uv.escreveTitulo(XorStringDecoderB.decode(""), tipo != 4);
        }
        uv.escreveTitulo(XorStringDecoderB.decode(""), tipo != 4);

        uv.fimTitulo();

        // Products are fetched by quotation and contact, then sorted in place by product code so
        // rows come out in code order.
        List<ProdutoCotacao> produtosCotacao = ProdutoCotacaoRN.getInstance().buscaPorIdCotacaoCompraRelatorio(idCotacao, contato);
        produtosCotacao.sort(Comparator.comparing(ProdutoCotacao::getCodigo));
        for (ProdutoCotacao produto : produtosCotacao) {
            String variacao = "";
            // A variation description is looked up only when the product has a variation. It is
            // appended to the product name; otherwise the name column holds the plain name.
            if (!Util.stringNullOrEmpty(produto.getVariacao())) {
                variacao = XorStringDecoderB.decode("") + VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(produto.getIdProduto(), produto.getVariacao());
            }

            uv.inicioLinha();

            uv.escreveColuna(produto.getCodigo());
            if (isCodigoEan) {
                uv.escreveColuna(produto.getEan());
            } else {
                uv.escreveColuna(produto.getReferencia());
            }
            uv.escreveColuna(produto.getNomeProduto() + variacao);
            // Decimal places are derived from each quantity through Util.getCasasDecimais rather
            // than from a fixed precision.
            uv.escreveColuna(produto.getQuantidade(), Util.getCasasDecimais(produto.getQuantidade()));
            uv.escreveColuna(produto.getUnidadeMedida());
            // The columns after unit are filled by escreveCamposEmBranco under the same tax flags
            // as the titles, so each product row has as many cells as the title row.
            escreveCamposEmBranco(uv, tipo, tipo != 4);

            uv.fimLinha();
        }

        // The footer is opened and closed with nothing written between.
        uv.inicioRodape();

        uv.fimRodape();

        // The final merge uses the same count as the title row. For tipo 4 only, that count is
        // also recorded on the VisualizadorExcel through setColunasMesclarGeradoPor.
        mesclaCelulas(uv, tipo, qtdCelulasMesclar, false);
        if (tipo == 4) {
            // The cast relies on tipo 4 producing a VisualizadorExcel; escreveCabecalhoExcel and
            // mesclaCelulas make the same assumption.
            VisualizadorExcel visualizador = (VisualizadorExcel) uv.getVisualizador();
            visualizador.setColunasMesclarGeradoPor(qtdCelulasMesclar);
        }

        uv.fimRelatorio();

        return uv;
    }

    /**
     * Writes the non-Excel header as text lines. It starts with the quotation code in bold, then
     * validity, payment condition and note, and the branch block when a branch is known. Next come
     * the supplier line and a label followed by padded lines built with lpad, one of which lists
     * the freight types.
     */
    private void escreveCabecalhoPadrao(Entidade entidade, EntidadeContato contato, Filial filial, UViewer uv) throws UnicoMensagemUsuarioException {
        uv.getFonte().setStyle(Font.BOLD);
        uv.escreveTexto(XorStringDecoderB.decode("") + cotacao.getCodigo());
        uv.getFonte().setStyle(Font.NORMAL);

        uv.escreveTextoSemFundo(XorStringDecoderB.decode("") + Util.formataDataHora(cotacao.getValidade(), ""));
        uv.escreveTextoSemFundo(XorStringDecoderB.decode("") + cotacao.getCondicaoPagamento());
        uv.escreveTextoSemFundo(XorStringDecoderB.decode("") + cotacao.getObservacao());

        // Cabeçalho
        boolean physicalJuridic = entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA);

        if (filial != null) {
            // When a branch is known, its formatted CNPJ is passed to the viewer through setSenha
            // before the branch line is written.
            uv.setSenha(Util.formataCpfCnpj(filial.getCnpj()));
            uv.getFonte().setStyle(Font.BOLD);
            uv.escreveTexto(XorStringDecoderB.decode(""));
            uv.getFonte().setStyle(Font.NORMAL);
            uv.escreveTextoSemFundo(filial.getRazaoSocialCompleta() + XorStringDecoderB.decode("") + filial.getCnpj() + XorStringDecoderB.decode(""));
        }

        uv.inicioLinha();
        uv.getFonte().setStyle(Font.BOLD);
        uv.escreveTexto(XorStringDecoderB.decode(""));
        uv.getFonte().setStyle(Font.NORMAL);
        // With no contact, the contact part is an empty string, so the supplier line ends after
        // the formatted CNPJ/CPF part.
        String contactName = contato == null ? "" : XorStringDecoderB.decode("") + contato.getNome() + XorStringDecoderB.decode("");
        uv.escreveTextoSemFundo((physicalJuridic ? entidade.getRazaoSocial() : entidade.getNome()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidade.getCnpjCpf()) + XorStringDecoderB.decode("") + contactName);

        uv.inicioLinha();
        uv.getFonte().setStyle(Font.BOLD);
        uv.escreveTexto(XorStringDecoderB.decode(""));
        uv.getFonte().setStyle(Font.NORMAL);

        uv.escreveTextoSemFundo(XorStringDecoderB.decode("") + lpad(XorStringDecoderB.decode(""), ' ', 10));

        // Each TipoFrete value contributes its id followed directly by its getDescricaoDav text,
        // kept in enum declaration order before joining.
        List<String> tipoFrete = new ArrayList<>();
        for (TipoFrete t : TipoFrete.values()) {
            tipoFrete.add(t.getId() + "" + t.getDescricaoDav());
        }

        uv.escreveTextoSemFundo(XorStringDecoderB.decode("") + lpad(XorStringDecoderB.decode(""), ' ', 27) + XorStringDecoderB.decode("") + String.join(XorStringDecoderB.decode(""), tipoFrete) + XorStringDecoderB.decode(""));

        uv.escreveTextoSemFundo(XorStringDecoderB.decode("") + lpad(XorStringDecoderB.decode(""), ' ', 20));

        uv.escreveTextoSemFundo(XorStringDecoderB.decode("") + lpad(XorStringDecoderB.decode(""), ' ', 10));

    }

    /**
     * Builds a String.format pattern around size, formats valor with it, then turns every space in
     * the result into fill. Callers here pass ' ' as fill, so the replace leaves the text
     * unchanged.
     */
    public String lpad(String valor, char fill, int size) {
        String stringFormato = XorStringDecoderB.decode("") + size + XorStringDecoderB.decode("");
        return String.format(stringFormato, valor).replace(' ', fill);
    }

    /**
     * Excel header: each label and value pair gets its own row, followed by a merge. Full-width
     * rows merge qtdCelulasMesclar cells, and rows with a title and one value merge two fewer.
     * Rows with a title and two further cells merge three fewer, so 11 columns give merges of 11,
     * 9 and 8.
     */
    private void escreveCabecalhoExcel(Entidade entidade, EntidadeContato contato, int tipo, Filial filial, UViewer uv) throws UnicoMensagemUsuarioException {
        //Descricao
        VisualizadorExcel visualizador = (VisualizadorExcel) uv.getVisualizador();
        visualizador.escreveTextoItalico(XorStringDecoderB.decode(""));
        mesclaCelulas(uv, tipo, qtdCelulasMesclar, false);

        // Cabeçalho
        uv.saltaLinha();

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar, false);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.escreveColuna(String.valueOf(cotacao.getCodigo()));
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, false);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.escreveColuna(Util.formataDataHora(cotacao.getValidade(), ""));
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, false);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.escreveColuna(cotacao.getCondicaoPagamento());
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, false);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.escreveColuna(cotacao.getObservacao());
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, false);

        uv.saltaLinha();
        uv.inicioLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar, false);

        // Cabeçalho
        if (filial != null) {
            uv.setSenha(Util.formataCpfCnpj(filial.getCnpj()));
            uv.inicioLinha();
            uv.escreveTitulo(XorStringDecoderB.decode(""), false);
            uv.fimLinha();
            mesclaCelulas(uv, tipo, qtdCelulasMesclar, false);
            uv.inicioLinha();
            uv.escreveTitulo(XorStringDecoderB.decode(""), false);
            uv.escreveColuna(filial.getRazaoSocialCompleta() + XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode(""), false);
            uv.fimLinha();
            mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, false);
        }

        // Cabeçalho
        boolean physicalJuridic = entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA);
        uv.saltaLinha();

        uv.inicioLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar, false);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.escreveColuna(entidade.getCodigo());
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, false);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        String contactName = contato == null ? "" : XorStringDecoderB.decode("") + contato.getNome() + XorStringDecoderB.decode("");
        uv.escreveColuna((physicalJuridic ? entidade.getRazaoSocial() : entidade.getNome()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidade.getCnpjCpf()) + XorStringDecoderB.decode("") + contactName);
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, false);

        uv.saltaLinha();
        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        // The delivery and freight rows hold an empty cell written through
        // escreveColunaDesbloqueadaExcel with liberarCampo false, followed by another column. That
        // is why their merges span qtdCelulasMesclar - 3.
        uv.escreveColunaDesbloqueadaExcel("", tipo, false);
        uv.escreveColuna("");
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 3, false);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);

        List<String> tipoFrete = new ArrayList<>();
        for (TipoFrete t : TipoFrete.values()) {
            tipoFrete.add(t.getId() + "" + t.getDescricaoDav());
        }

        uv.escreveColunaDesbloqueadaExcel("", tipo, false);
        uv.escreveColuna(String.join(XorStringDecoderB.decode(""), tipoFrete));
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 3, false);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.escreveColunaDesbloqueadaExcel("", tipo, false);
        uv.fimLinha();
        // The last two header rows are the only merges in this method that pass true as
        // liberarCampo.
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, true);

        uv.inicioLinha();
        uv.escreveTitulo(XorStringDecoderB.decode(""), false);
        uv.escreveColunaDesbloqueadaExcel("", tipo, false);
        uv.fimLinha();
        mesclaCelulas(uv, tipo, qtdCelulasMesclar - 2, true);

    }

    /**
     * Dispatches on tipo: 4 gets the cell-based Excel header, and any other value gets the text
     * header.
     */
    private void escreveCabecalho(Entidade entidade, EntidadeContato contato, int tipo, Filial filial, UViewer uv) throws UnicoMensagemUsuarioException {
        if (tipo == 4) {
            escreveCabecalhoExcel(entidade, contato, tipo, filial, uv);
            return;
        }
        escreveCabecalhoPadrao(entidade, contato, filial, uv);
    }

    /**
     * Writes three blank cells plus one per enabled tax flag, matching the titles after the unit
     * column; with all flags on, that is 6 cells. The text is a decoded placeholder except for
     * tipo 4, where it is empty.
     */
    private void escreveCamposEmBranco(UViewer uv, int tipo, boolean liberarCampo) {
        String texto = XorStringDecoderB.decode("");
        if (tipo == 4) {
            texto = "";
        }
        uv.escreveColunaDesbloqueadaExcel(texto, tipo, liberarCampo);
        uv.escreveColunaDesbloqueadaExcel(texto, tipo, liberarCampo);
        if (preencherIcms) {
            uv.escreveColunaDesbloqueadaExcel(texto, tipo, liberarCampo);
        }
        if (preencherIcmsSt) {
            uv.escreveColunaDesbloqueadaExcel(texto, tipo, liberarCampo);
        }
        if (preencherIPI) {
            uv.escreveColunaDesbloqueadaExcel(texto, tipo, liberarCampo);
        }
        uv.escreveColunaDesbloqueadaExcel(texto, tipo, liberarCampo);
    }

    /**
     * Merging applies only when tipo is 4 and more than one cell is asked for. A count of 1 or
     * less, or any other tipo, leaves the row as it is; for example, 8 - 3 = 5 still merges.
     */
    private void mesclaCelulas(UViewer uv, int tipo, int qtdCelulas, boolean liberarCampo) {
        if (tipo == 4 && qtdCelulas > 1) {
            VisualizadorExcel visualizador = (VisualizadorExcel) uv.getVisualizador();
            visualizador.mesclaCelulas(qtdCelulas, liberarCampo);
        }
    }
}
