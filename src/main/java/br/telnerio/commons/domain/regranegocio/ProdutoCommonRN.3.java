package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.ColunaTabela;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.VisaoTabela;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.prompt.PromptControlerProduto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    /**
     * Na existencia do fiscal, valida benefício fiscal necessário para este produto para poder realizar a operação.
     *
     * @param sessao        {@link Sessao}
     * @param produto       {@link Produto}
     * @param idOperacaoFis Id da operação fiscal.
     * @throws UnicoMensagemUsuarioException Caso não possua o benefício.
     */
    private void validarBeneficioFiscal(Sessao sessao, Produto produto, Long idOperacaoFis) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(idOperacaoFis))
            return;
        if (produto.getTributacaoEspecialNfceSat() != null) {
            /* se possui CST especial NFC-e SAT, valida se produto possui o benefício fiscal com a base calculo fiscal. */
            BeneficioFiscalRN.getInstance().validarBeneficioPorCST(sessao.getFilial(), idOperacaoFis, produto.getTributacaoEspecialNfceSat(),
                    produto.getCodigo());
            return;
        }
        /* valida se o benefício fiscal informado existe com a tributação de PAF. */
        BeneficioFiscalRN.getInstance().validarBeneficioPorTributacaoPaf(sessao.getFilial(), idOperacaoFis, produto.getTributacao(),
                produto.getCodigo());
    }

    /**
     * Valida se o produto não possui saldo de estoque.
     *
     * @param sessao    {@link Sessao}
     * @param idProduto Id do produto.
     * @throws UnicoMensagemUsuarioException Caso o produto possua saldo.
     */
    private void validaSaldoEstoque(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        Produto produto = buscarPorId(idProduto);
        // LOCAL DE ESTOQUE
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            BigDecimal saldo = SaldoLocalEstoqueCommonRN.getInstance().buscarSaldoGeralProduto(idProduto, 0);
            if (saldo.compareTo(BigDecimal.ZERO) != 0)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo()
                        + XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
        }
        // ENTERPRISE
        else if (LicencaManager.getInstance().isEnterprise()) {
            // INI - BUSCAR APENAS FILIAIS ATIVAS
            List<Filial> listaFiliais = FilialCommonRN.getInstance().buscarLista();
            List<Filial> listaFiliaisAtivas = new ArrayList<>();
            if (listaFiliais != null) {
                for (Filial f : listaFiliais) {
                    if (f.getInativo().equals(InativoFilial.NAO)) {
                        listaFiliaisAtivas.add(f);
                    }
                }
            }
            // FIM - BUSCAR APENAS FILIAIS ATIVAS
            List<SaldoEstoque> list = SaldoEstoqueCommonRN.getInstance().getQuantidadePorFilial(listaFiliaisAtivas, idProduto, 0);
            StringBuilder lista = new StringBuilder();
            if (list.size() > 0) {

                for (SaldoEstoque s : list) {
                    if (s.getQuantidade().compareTo(BigDecimal.ZERO) != 0) {
                        for (Filial f : listaFiliaisAtivas) {

                            if (f.getId().equals(s.getIdfilial())
                                    && !lista.toString().contains(f.getCodigo() + XorStringDecoderB.decode("") + f.getRazaoSocialCompleta())) {
                                lista.append(f.getCodigo()).append(XorStringDecoderB.decode("")).append(f.getRazaoSocialCompleta()).append("\n");
                                break;
                            }
                        }
                    }
                }
            }
            if (lista.length() != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo()
                        + XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode("") + lista);
            }
        } else {
            BigDecimal saldo = SaldoEstoqueCommonRN.getInstance().getQuantidade(idProduto, sessao.getFilial().getId(), 0);
            if (saldo.compareTo(BigDecimal.ZERO) != 0)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome()
                                + XorStringDecoderB.decode(""));
        }
    }

    public void validarReferencia(Sessao sessao, String referencia) throws UnicoMensagemUsuarioException {
        if (!validarRegex(referencia, (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 486))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    public void validarCodigo(Sessao sessao, String codigo) throws UnicoMensagemUsuarioException {
        if (existeCodigoUnico(sessao, codigo)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
        }

        Produto p = buscarPorEan(codigo);
        if (p != null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + p + XorStringDecoderB.decode("") + p);
        }

        if (Gtin.isGtinOk(codigo)) {
            int jactuar = 1;
            if (sessao != null)
                jactuar = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 126);

            if (jactuar != 1) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
            }
        }

        if (!validarRegex(codigo, (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 485))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
        }
    }

    public boolean validarRegex(String codigo, String expressao) throws UnicoMensagemUsuarioException {
        boolean ok = true;
        // o código é rejeitado se contiver qualquer um destes caracteres
        String caracteresProibidos = XorStringDecoderB.decode("");
        for (int i = 0, t = caracteresProibidos.length(); i < t; i++) {
            if (codigo.contains("" + caracteresProibidos.charAt(i))) {
                ok = false;
                break;
            }
        }
        if (ok && !Util.stringNullOrEmpty(expressao))
            try {
                ok = codigo.matches(expressao);
            } catch (Throwable e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigo);
            }
        return ok;
    }

    public PromptControler<Produto, ProdutoCommonRN> getPrompt(TipoRegistroProduto tipoProduto, boolean filtrar, boolean comboEstoque,
                                                               boolean limitaEstoque, TipoEmbalagem tipoEmbalagem) {
        if (limitaEstoque)
            return new PromptControlerProduto(tipoProduto, filtrar, comboEstoque, limitaEstoque, tipoEmbalagem);
        return new PromptControlerProduto(tipoProduto, filtrar, comboEstoque, tipoEmbalagem);
    }

    public PromptControler<Produto, ProdutoCommonRN> getPromptOpcional() {
        return PromptControlerProduto.criarPromptProdutoOpcional();
    }

    public PromptControler<Produto, ProdutoCommonRN> getPromptItemRodizio() {
        return PromptControlerProduto.criarPromptProdutoItemRodizio();
    }

    public int getCasasDecimais(Long idProduto) {
        return getCasasDecimais(buscarPorId(idProduto));
    }

    public int getCasasDecimais(Produto produto) {
        Integer decimais = 0;
        if (produto != null)
            decimais = produto.getCasasDecimais();
        if (!Util.intNullOuZero(decimais))
            return decimais;
        return 2;
    }

    public IAT getIATProduto(Long idProduto) {
        Map<String, Object> data = ProdutoRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode(""));
        if (Util.mapNullOrEmpty(data))
            return IAT.ARREDONDAMENTO;

        return EnumUtils.getPorId(IAT.class, data.get(XorStringDecoderB.decode("")));
    }

    public List<Produto> buscarListaProduto() {
        return getDao().buscarListaProduto();
    }

    public List<Produto> buscarListaServico() {
        return getDao().buscarListaServico();
    }

    public int getQuantidadeProdutos() {
        return getDao().getQuantidadeRegistros(TipoRegistroProduto.PRODUTO);
    }

    public int getQuantidadeServicos() {
        return getDao().getQuantidadeRegistros(TipoRegistroProduto.SERVICO);
    }

    public Map<Long, String> getEanProdutos() {
        return getDao().getEanProdutos();
    }

    public Produto buscarPorEanProduto(String codigo) {
        return getDao().buscarPorEanProduto(codigo);
    }

    public Produto buscarPorEanTributavel(String ean) {
        return getDao().buscarPorEanTributavel(ean);
    }

    public Produto buscarPorEan(String ean) {
        return getDao().buscarPorEan(ean);
    }

    public Produto buscarPorEan(String ean, boolean buscarInativos) {
        return getDao().buscarPorEan(ean, buscarInativos);
    }

    public void verificaCamposExtrasVisoesProduto(Sessao sessao) throws UnicoMensagemUsuarioException {
        for (VisaoTabela visao : VisaoTabelaCommonRN.getInstance().buscarListaPorTabela(this.getTabela())) {
            visao.setColunas(ColunaTabelaCommonRN.getInstance().buscarListaPorIdVisaoTabela(visao.getId()));
            if (Util.listNullOrEmpty(visao.getColunas()))
                continue;
            List<ColunaTabela> colunas = new ArrayList<ColunaTabela>();
            for (ColunaTabela c : visao.getColunas()) {
                if (c.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
                    if (c.isVisivel())
                        colunas.add(c);
                } else {
                    colunas.add(c);
                }
            }
            if (visao.getColunas().size() != colunas.size())
                ColunaTabelaCommonRN.getInstance().gravarColunas(sessao, visao.getId(), colunas);
        }
    }

    public void zerarCustosServicos() {
        getDao().zerarCustosServicos();
    }

    public int getCasasDecimaisCusto(Long idProduto) {
        return getDao().getCasasDecimaisCusto(idProduto);
    }

    private BigDecimal getPrecoProduto(Sessao sessao, Produto produto) {
        if (produto != null) {
            BigDecimal preco = produto.getPreco();
            Long idFilial = sessao != null && sessao.getFilial() != null ? sessao.getIdFilial() : null;
            if (produto.getTipo().equals(TipoRegistroProduto.PRODUTO) && idFilial != null
                    && PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
                if (!Util.listNullOrEmpty(produto.getFormacaoPrecosPorFilial())) {
                    Optional<FormacaoPrecoProduto> optional = produto.getFormacaoPrecosPorFilial().stream()
                            .filter(f -> f.getIdFilial().equals(idFilial)).findFirst();

                    if (optional.isPresent()) {
                        preco = optional.get().getPreco();
                    }
                } else if (!Util.longNullOuZero(produto.getId())) {
                    final BigDecimal precoFormacao = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(idFilial, produto.getId());
                    if (precoFormacao != null) {
                        preco = precoFormacao;
                    }
                }
            }
            return preco;
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal buscaPrecoProduto(Sessao sessao, Produto produto) {
        return buscaPrecoProduto(sessao, produto, null);
    }

    public BigDecimal buscaPrecoProduto(Sessao sessao, Produto produto, Long idPlaca) {
        if (produto != null) {
            ProdutoPreco preco = getPreco(new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), 0L, idPlaca));
            if (preco != null)
                return preco.getPreco();
        }
        return BigDecimal.ZERO;
    }

    public ProdutoPreco buscaProdutoPreco(Sessao sessao, Produto produto) {
        if (produto != null) {
            ProdutoPreco preco = getPreco(new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), 0L));
            if (preco != null)
                return preco;
        }
        return null;
    }

}
