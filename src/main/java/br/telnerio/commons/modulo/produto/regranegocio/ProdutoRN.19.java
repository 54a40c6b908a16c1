package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPainelPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.TabelaPrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.patches.RProdutoCustoMedio;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.ProdutoAuxMercaFacil;
import br.telnerio.commons.modulo.produto.dao.ProdutoDAO;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.TabelaPrecoProdutoRN;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

import static br.telnerio.commons.core.util.Util.file2ByteArray;
import static br.telnerio.commons.core.util.Util.getArrayFromImage;
import static br.telnerio.commons.core.util.Util.getImageFromArquivo;
import static br.telnerio.commons.core.util.Util.listNullOrEmpty;
import static br.telnerio.commons.core.util.Util.longNullOuZero;
import static br.telnerio.commons.core.util.Util.stringNullOrEmpty;

/**
 * Rotinas de negócio referentes a Produto
 */
public class ProdutoRN extends ProdutoCommonRN {
    public boolean isProdutoInativo(String codigoProduto) {
        return getDao().isProdutoInativo(codigoProduto);
    }

    public List<Map<String, Object>> buscarListaProdutoCompradosForaEstado(String cnpj, LocalDate periodoInicial)  {
        return getDao().buscarListaProdutoCompradosForaEstado(cnpj, periodoInicial);

    }

    public boolean podeEditarIcmsSaida(Filial filial) {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 302);
    }

    public boolean mostraEnderecoProdutoPedidoVenda(Sessao sessao) {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(
                sessao.getFilial(), 454);
    }

    public boolean isProdutoUsoConsumoAtivoImobilizado(Long idProduto) {
        return getDao().isProdutoAtivoImobilizadoUsoConsumo(idProduto);
    }

    /**
     * Só permite alterar o tipo do produto se não existir movimento de estoque para ele
     */
    public boolean isPermiteAlterarTipoProduto(Long idProduto) {
        if (!MovimentoEstoqueRN.getInstance().isExisteMovimento(idProduto)) {
            return true;
        }
        return false;
    }

    public List<Long> buscaProdutosNumeroSerie() {
        return getDao().buscaProdutosNumeroSerie();
    }

    public void ativaProduto(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        produto.setInativo(false);
        alterar(produto, sessao);
    }

    public List<Produto> buscarListaPorNome(String nome) {
        return getDao().buscarListaPorNome(nome);
    }

    public List<Produto> buscarListaProdutosNovos(Integer qtd, Integer dias) {
        return getDao().buscarListaProdutosNovos(qtd, dias);
    }

    public List<RProdutoCustoMedio> getProdutosCustoMedioMensal(Long idFilial, String[] codigos) {
        return getDao().getProdutosCustoMedioMensal(idFilial, codigos);
    }

    public HashMap<Long, Produto> getProdutosAjusteEstoque(List<Long> idProdutos) {
        return getDao().getProdutosAjusteEstoque(idProdutos);
    }

    /**
     * Verifica se não possui a grade nova gerada e possui variação
     */
    public boolean isPossuiGradeAntiga(Long idProduto) {
        Produto produto = buscarPorId(idProduto);
        boolean possuiGradeAntiga = false;
        if (produto != null) {
            possuiGradeAntiga = longNullOuZero(produto.getIdGradeColuna()) && VariacaoRN.getInstance().isVariacao(idProduto);
        }
        return possuiGradeAntiga;
    }

    public List<Produto> buscarLista(Integer inicio, Integer fim) {
        return getDao().buscarLista(inicio, fim);
    }

    public List<Produto> buscarListaECommerce() {
        return getDao().buscarListaECommerce();
    }

    public List<Produto> buscarProdutosEnvioIfood() {
        return getDao().buscarListaEnvioIfood();
    }

    public List<Produto> buscarListaAbrahao() {
        return getDao().buscarListaAbrahao();
    }

    public List<Produto> buscarListaDelivery() {
        return getDao().buscarListaDelivery();
    }

    @Override
    public ProdutoDAO getDao() {
        return (ProdutoDAO) super.getDao();
    }

    public Produto buscarPorCodigoBarrasEmbalagem(String codigoBarras) {
        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigoBarras);
        if (embalagem != null) {
            return buscarPorId(embalagem.getIdProduto());
        }
        return null;
    }

    public List<Produto> buscarListaPorGrupoEvlarix(Long idGrupoEvlarix, Long idSubgrupoEvlarix) {
        return getDao().buscarListaPorGrupoEvlarix(idGrupoEvlarix, idSubgrupoEvlarix);
    }

    public List<Produto> buscarListaItemRapidoEvlarix() {
        return getDao().buscarListaItemRapido(false);
    }

    public List<Produto> buscarListaItemRapidoWeb() {
        return getDao().buscarListaItemRapido(true);
    }

    public byte[] buscarIcone(Long id) {
        return getDao().buscarIcone(id);
    }

    public List<Produto> buscarListaComercializavelComEstoque(Sessao sessao, Integer max, Integer first) {
        Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());
        return getDao().buscarListaComercializavelComEstoque(filial, max, first);
    }

    /**
     * Busca os produtos dessa filial que sejam comercializaveis, com o saldo previsto de estoque.
     * Sem a propriedade 401, só entram os produtos com saldo previsto positivo.
     */
    public HashMap<Produto, BigDecimal> buscarListaComercializavelComEstoquePorCodigo(Sessao sessao, String... codigos) {
        HashMap<Produto, BigDecimal> retorno = new LinkedHashMap<>();
        Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());
        for (Produto p : getDao().buscarListaComercializavelComEstoquePorCodigo(sessao.getFilial(), codigos)) {
            BigDecimal sp = BigDecimal.ZERO;
            try {
                sp = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), p.getId());
            } catch (UnicoMensagemUsuarioException e) {
                retorno.put(p, null);
                continue;
            }

            if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 401)) {
                if (sp.compareTo(BigDecimal.ZERO) > 0) {
                    retorno.put(p, sp);
                }
            } else {
                retorno.put(p, sp);
            }
        }
        return retorno;
    }

    public List<ProdutoAuxMercaFacil> buscaProdutosIntegracaoMercaFacil(List<Filial> filiaisHabilitadas, Long idIntegracao) {
        return getDao().buscaProdutosIntegracaoMercaFacil(filiaisHabilitadas, idIntegracao);
    }

    public byte[] getImagem(Long idProduto) {
        byte[] imagem = getDao().getImagem(idProduto);
        if (imagem == null) {
            String chave = XorStringDecoderB.decryptWithFixedKey("");
            String caminho = (String) buscarValoresPorID(idProduto, chave).get(chave);
            if (!stringNullOrEmpty(caminho)) {
                try {
                    return file2ByteArray(new File(caminho), false);
                } catch (UnicoMensagemUsuarioException e) {
                    return null;
                }
            }

        }
        return imagem;
    }

    public List<ProdutoImagem> buscaImagens(Produto produto) {
        List<ProdutoImagem> listImagens = new ArrayList<>();
        if (produto == null) return listImagens;

        ProdutoImagem imagem;

        if (produto.getImagem() == null) produto.setImagem(getInstance().getImagem(produto.getId()));

        byte[] arquivoImagem = produto.getImagem();
        String caminho = produto.getCaminhoImagem();

        if (!stringNullOrEmpty(caminho) || (arquivoImagem != null && arquivoImagem.length > 0)) { // Se tiver a imagem padrão preenchida ou caminho da imagem padrão preenchido
            imagem = new ProdutoImagem();
            imagem.setIdProduto(produto.getId());
            imagem.setImagem(arquivoImagem);
            imagem.setTipoImagem(TipoProdutoImagem.PADRAO);
            imagem.setCaminhoImagem(caminho);
            imagem.setDescricao(TipoProdutoImagem.PADRAO.getDescricao());
            listImagens.add(imagem);
        }

        arquivoImagem = produto.getIcone();
        caminho = produto.getCaminhoIcone();

        if (!stringNullOrEmpty(caminho) || (arquivoImagem != null && arquivoImagem.length > 0)) { // Se tiver a imagem ícone preenchida ou caminho da imagem ícone preenchido
            imagem = new ProdutoImagem();
            imagem.setIdProduto(produto.getId());
            imagem.setImagem(arquivoImagem);
            imagem.setTipoImagem(TipoProdutoImagem.ICONE);
            imagem.setCaminhoImagem(caminho);
            imagem.setDescricao(TipoProdutoImagem.ICONE.getDescricao());
            listImagens.add(imagem);
        }

        List<ProdutoImagem> listaImagensBanco;
        try {
            listaImagensBanco = ProdutoImagemCommonRN.getInstance().buscarListaPorIdProduto(produto.getId()).stream()
                    .filter(img -> !(img.getImagem() == null && stringNullOrEmpty(img.getCaminhoImagem()))).collect(Collectors.toList());
        } catch (UnicoMensagemUsuarioException e) {
            listaImagensBanco = new ArrayList<>();
        }

        listImagens.addAll(listaImagensBanco);

        for (ProdutoImagem img : listImagens) { // Trata imagens que deverão usar caminho do diretório em vez da imagem no banco
            if (!stringNullOrEmpty(img.getCaminhoImagem())) {   // Se não tem caminho da imagem utiliza a imagem do banco
                img.setImagem(getArrayFromImage(getImageFromArquivo(img.getCaminhoImagem())));
            }

            if (stringNullOrEmpty(img.getDescricao())) img.setDescricao(img.getTipoImagem().getDescricao());
        }

        return listImagens;
    }

    public ProdutoImagem buscaImagemPorTipo(Produto produto, TipoProdutoImagem tipo) {

        List<ProdutoImagem> imagens = buscaImagens(produto);

        ProdutoImagem imagemEncontrada = imagens.stream().filter(
                img -> !(img.getImagem() == null && stringNullOrEmpty(img.getCaminhoImagem())) && img.getTipoImagem().equals(tipo)).findFirst()
                .orElse(null);

        if (imagemEncontrada == null) { // Existe o tipo solicitado? Caso contrário, já encontra a padrão
            imagemEncontrada = imagens.stream().filter(
                    img -> !(img.getImagem() == null && stringNullOrEmpty(img.getCaminhoImagem())) && img.getTipoImagem().equals(TipoProdutoImagem.PADRAO)).findFirst()
                    .orElse(null);
        }

        return imagemEncontrada;
    }

    public List<Produto> buscarListaComercializavelNovosComEstoque(Sessao sessao, Integer max, Integer first, String[] codigos) {
        Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());

        return getDao().buscarListaComercializavelComEstoquePorCodigoNaoContidos(filial, max, first, codigos);
    }

    public USelect getSelectProdutoResumoReposicao(Sessao sessao, Long[] idsProduto) {
        return getDao().getSelectProdutoResumoReposicao(sessao, idsProduto);
    }

    public List<ProdutoPainelPreco> buscarListaPorTabelaPreco(Long idTabelaPreco, Filial filial) {
        List<ProdutoPainelPreco> produtos = new ArrayList<>();

        List<TabelaPrecoProduto> tabelaPrecoProdutoList = TabelaPrecoProdutoRN.getInstance().buscarPorIdTabelaPreco(idTabelaPreco, true);
        if (listNullOrEmpty(tabelaPrecoProdutoList)) {
            tabelaPrecoProdutoList = new ArrayList<>();

            List<Map<String, Object>> listaProdutos = getDao().buscarListPorTabelaPreco(idTabelaPreco);
            for (Map<String, Object> m : listaProdutos) {
                Long idProduto = (Long) m.get("");
                String codigo = (String) m.get("");
                String ean = (String) m.get(XorStringDecoderB.decryptWithFixedKey(""));
                String nome = (String) m.get(XorStringDecoderB.decryptWithFixedKey(""));
                String nomePdv = (String) m.get(XorStringDecoderB.decryptWithFixedKey(""));

                TabelaPrecoProduto r = new TabelaPrecoProduto();
                r.setIdProduto(idProduto);
                r.setCodigoProduto(codigo);
                r.setEanProduto(ean);
                r.setNomeProduto(nome);
                r.setNomeProdutoPdv(nomePdv);

                tabelaPrecoProdutoList.add(r);
            }
        }

        for (TabelaPrecoProduto r : tabelaPrecoProdutoList) {
            Long idProduto = r.getIdProduto();
            String codigo = r.getCodigoProduto();
            String ean = r.getEanProduto();
            String nome = !stringNullOrEmpty(r.getNomeProdutoPdv()) ? r.getNomeProdutoPdv() : r.getNomeProduto();
            BigDecimal preco = null;
            boolean isPromocao = false;

            ProdutoPreco pp = getInstance().getPreco(new ConsultaPrecoProduto(filial, idProduto, 0L));
            if (pp != null) {
                if (pp.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    preco = pp.getPrecoPromocao();
                    isPromocao = true;
                } else {
                    preco = pp.getPreco();
                }
            }

            if (preco != null && preco.compareTo(BigDecimal.ZERO) > 0) {
                ProdutoPainelPreco produtoPainelPreco = new ProdutoPainelPreco();
                produtoPainelPreco.setId(idProduto);
                produtoPainelPreco.setCodigo(codigo);
                produtoPainelPreco.setEan(ean);
                produtoPainelPreco.setNome(nome);
                produtoPainelPreco.setPreco(preco);
                produtoPainelPreco.setPromocao(isPromocao);

                produtos.add(produtoPainelPreco);
            }
        }
        return produtos;
    }


    public Collection<Produto> buscarProdutosOpcionais() {
        return getDao().buscarProdutosOpcionais();
    }

    public List<Produto> buscaDadosProdutoExportacaoAlertaFiscal() {
        return getDao().buscaDadosProdutoExportacaoAlertaFiscal();
    }
}
