package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.TipoAnuncioMercadoLivreCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Atributo;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce
{
    private TipoAnuncioMercadoLivre getTipoAnuncioMercadoLivre( ProdutoEcommerceAnuncio anuncio, Produto produto ) throws UnicoMensagemUsuarioException
    {
        TipoAnuncioMercadoLivre tipoAnuncioMercadoLivre = TipoAnuncioMercadoLivreCommonRN.getInstance()
                        .buscarPorId( anuncio.getIdTipoAnuncioMercadoLivre() );

        if( tipoAnuncioMercadoLivre == null )
        {
            throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode( "" ),
                            XorStringDecoderB.decode( "" ) + produto.getNome() + Util.newLine() );
        }

        return tipoAnuncioMercadoLivre;
    }

    private List<Atributo> getAtributosProdutoFamilia( Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerce produtoEcommerce, ProdutoEan produtoEan, ResultadoSincronizarProdutos log ) throws UnicoMensagemUsuarioException
    {
        List<Atributo> atributosProduto = getAtributosProduto( produto, configuracaoEcommerce );
        Map<String, String> cores = montaMapCorTamanho( produto, produtoEan );
        String cor = cores.get( "COLOR" );

        if( !Util.stringNullOrEmpty( cor ) )
        {
            Atributo atributoCor = new Atributo();
            atributoCor.setId( "COLOR" );
            atributoCor.setValueName( cor );

            atributosProduto.add( atributoCor );
        }

        String tamanho = cores.get( "SIZE" );

        if( !Util.stringNullOrEmpty( tamanho ) )
        {
            Atributo atributoTamanho = new Atributo();
            atributoTamanho.setId( "SIZE" );
            atributoTamanho.setValueName( tamanho );

            atributosProduto.add( atributoTamanho );

            if( produtoEcommerce.isRelacionaVariacaoTabelaMedida() )
            {
                Map<String, String> atributoTabelaMedida = getAtributoLinhaTamanhoMercadoLivre( sessao, configuracaoEcommerce, produto, tamanho, log );

                if( !Util.mapNullOrEmpty( atributoTabelaMedida ) )
                {
                    String idGuiaTamanho = atributoTabelaMedida.get( "idGuiaTamanho" );

                    if( !Util.stringNullOrEmpty( idGuiaTamanho ) )
                    {
                        Atributo atributoSizeGrid = new Atributo();
                        atributoSizeGrid.setId( XorStringDecoderB.decode( "" ) );
                        atributoSizeGrid.setValueName( idGuiaTamanho );

                        atributosProduto.add( atributoSizeGrid );
                    }

                    String tamanhoRow = atributoTabelaMedida.get( "SIZE" );

                    if( !Util.stringNullOrEmpty( tamanhoRow ) )
                        atributoTamanho.setValueName( tamanhoRow );
                }
            }
        }

        return atributosProduto;
    }

    private boolean isAtualizar( boolean isAnuncioGrade, Sessao sessao, ConfiguracaoEcommerce configuracao,
                                 ProdutoEcommerce produtoEcommerce, Produto produto,
                                 ProdutoEcommerceAnuncio anuncio )
    {
        if( isAnuncioGrade )
        {
            return isAtualizarAnuncioGrade( sessao, configuracao, produtoEcommerce, produto, anuncio ) ? false : true;
        }
        else
        {
            return isAtualizarAnuncio( sessao, configuracao, produtoEcommerce, produto, anuncio ) ? false : true;
        }
    }

    private boolean isAtualizarAnuncioGrade( Sessao sessao, ConfiguracaoEcommerce configuracao,
                                             ProdutoEcommerce produtoEcommerce, Produto produto,
                                             ProdutoEcommerceAnuncio anuncio )
    {
        if( this.isAtualizarAnuncioGradeAlteracao( produto, produtoEcommerce, anuncio ) ||
            this.isAtualizarProdutoKitPorEstoque( sessao, produto, produtoEcommerce, configuracao, anuncio ) ||
            this.isAtualizarProdutoPorEstoque( sessao, produto, produtoEcommerce, configuracao, anuncio ) ||
            this.isAtualizarProdutoPorPreco( produto, produtoEcommerce, configuracao ) )
        {
            return true;
        }

        return false;
    }

    private boolean isAtualizarAnuncioGradeAlteracao( Produto produto, ProdutoEcommerce produtoEcommerce,
                                                      ProdutoEcommerceAnuncio anuncio )
    {
        if( ( anuncio != null &&
              anuncio.getListaVariacoes().stream().anyMatch(
                    item -> item.getStatusSincronizacao() == null ||
                            item.getStatusSincronizacao().in( TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO ) ) ) ||
            Util.longNullOuZero( produtoEcommerce.getMillisAtualizacaoProduto() ) ||
            produto.getCurrentTimeMillis() > produtoEcommerce.getMillisAtualizacaoProduto() ||
            Util.stringNullOrEmpty( produtoEcommerce.getControleAtualizacao() ) )
        {
            return true;
        }

        return false;
    }

    private TipoStatusSincronizacaoProdutoEcommerce verificaStatusAnuncioGrade( List<ProdutoEcommerceAnuncioGrade> grade )
    {
        TipoStatusSincronizacaoProdutoEcommerce status = TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO;

        if( !Util.listNullOrEmpty( grade ) )
        {
            grade.forEach( item -> {
                if( item.getStatusSincronizacao() == null )
                    item.setStatusSincronizacao( TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO );
            } );

            if( grade.stream().allMatch( item -> item.getStatusSincronizacao() == TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA ) )
                status = TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA;
            else if( grade.stream().allMatch( item -> item.getStatusSincronizacao() == TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO ) )
                status = TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO;
        }

        return status;
    }
}
