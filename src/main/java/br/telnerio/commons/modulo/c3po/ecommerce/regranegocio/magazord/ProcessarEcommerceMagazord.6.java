package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao.ConsultaDerivacaoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao.DerivacaoDataMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao.DerivacaoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.ConsultaDerivacaoItemMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.DerivacaoItemDataMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.DerivacaoItemMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem.DerivacaoItemRetornoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca.ConsultaMarcaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca.MarcaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.marca.RetornoCadastroMarcaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {
    
    ServicoEcommerce POST_MARCA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_MARCA);
    private final HashMap<String, DerivacaoMagazordEcommerce> mapDerivacoes = new HashMap<>();
    private final HashMap<Long, List<DerivacaoItemMagazordEcommerce>> mapDerivacaoItem = new HashMap<>();
    private final HashMap<String, Long> mapMarcas = new HashMap<>();
    
    private void getMarcasNoEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, ListenerAtualizarProgresso listenerProgresso) throws UnicoMensagemUsuarioException {    
        Map parametros = new ArrayMap();
        parametros.put("", 100);
        int pag = 0;
        
        while(true){
            if(listenerProgresso != null)
                listenerProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + (pag+1));
            
            parametros.put("", pag);
            RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), GET_MARCAS, parametros, null);
            
            if(resposta == null || !resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO))
                break;
            
            if(resposta.getRetorno() == null)
                break;
            
            boolean continuar = false;
            
            ConsultaMarcaEcommerceMagazord obj = JSONUtil.getObject(resposta.getRetorno(), ConsultaMarcaEcommerceMagazord.class);
            
            if(obj != null && obj.getData() != null && !Util.listNullOrEmpty(obj.getData().getListaMarca())){
                for(MarcaEcommerceMagazord marcaEcommerce : obj.getData().getListaMarca()){
                    mapMarcas.put(marcaEcommerce.getNomeMarca().trim().toUpperCase(), marcaEcommerce.getIdMarca());
                }                           
                continuar = obj.isMaisRegistros();
            }
         
            if(continuar)
                pag++;
            else
                return;
            
            if(resposta.getRetorno() == null)
                break;
        }        
    }
    
    private void enviarMarcaEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, String nomeMarca) throws UnicoMensagemUsuarioException {
        if(Util.stringNullOrEmpty(nomeMarca))
            return;
        
        MarcaEcommerceMagazord obj = new MarcaEcommerceMagazord();
        obj.setNomeMarca(nomeMarca);
        
        //Transacao
        RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), POST_MARCA, null, obj);

        if(resposta == null || !resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                
        RetornoCadastroMarcaEcommerceMagazord retorno = JSONUtil.getObject(resposta.getRetorno(), RetornoCadastroMarcaEcommerceMagazord.class);
        
        //Trata retorno        
        if (retorno != null){
            MarcaEcommerceMagazord marca = retorno.getMarcaEcommerceMagazord();
            mapMarcas.put(marca.getNomeMarca().trim().toUpperCase(), marca.getIdMarca());
        }
    }
    
    private Long getIdMarcaEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Produto produto, String nomeMarca, ListenerAtualizarProgresso listenerProgresso, boolean enviarSeNaoExistir) throws UnicoMensagemUsuarioException {
        
        if(Util.mapNullOrEmpty(mapMarcas))  //Busca marcas na API
            getMarcasNoEcommerce(s, configuracaoGeral, listenerProgresso);
        
        Long idMarcaGet = null;
        
        if(Util.stringNullOrEmpty(nomeMarca) && produto != null)//verifica marca
            if(!Util.longNullOuZero(produto.getIdFabricante()) || !Util.longNullOuZero(produto.getIdMarca()))
                nomeMarca = getMarcaProduto(produto);
        
        if(!Util.stringNullOrEmpty(nomeMarca)){
            idMarcaGet = mapMarcas.get(nomeMarca.toUpperCase().trim());
            if(Util.longNullOuZero(idMarcaGet) && enviarSeNaoExistir){
                enviarMarcaEcommerce(s, configuracaoGeral, nomeMarca);
                idMarcaGet = getIdMarcaEcommerce(s, configuracaoGeral, null, nomeMarca, listenerProgresso, false);
            }
        }
        
        if(Util.longNullOuZero(idMarcaGet))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        
        return idMarcaGet;
    }    
    
    //Fim Marcas  
    private void getDerivacoesNoEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral) throws UnicoMensagemUsuarioException {    
        Map parametros = new ArrayMap();
        parametros.put("", 100);
        int pag = 1;
        
        while(true){            
            parametros.put("", pag);
            RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), GET_DERIVACOES, parametros, null);
            
            if(resposta == null)
                break;

            if(!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
                break;
                                    
            ConsultaDerivacaoMagazordEcommerce obj = JSONUtil.getObject(resposta.getRetorno(), ConsultaDerivacaoMagazordEcommerce.class);
            
            if(obj == null)
                break;
            
            if(obj.getData() == null)
                break;
            
            DerivacaoDataMagazordEcommerce derivacoesData = obj.getData();
         
            if(!Util.listNullOrEmpty(derivacoesData.getListaDerivacao())){
                for(DerivacaoMagazordEcommerce derivacao : derivacoesData.getListaDerivacao()){
                    mapDerivacoes.put(derivacao.getNomeDerivacao().toUpperCase().trim(), derivacao);
                }                           
            }
            if(derivacoesData.isMaisRegistros())
                pag ++;
            else
                break;
        }        
    }   
    
    private List<Long> getDerivacaoProduto(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Produto porduto) throws UnicoMensagemUsuarioException{
        if(Util.mapNullOrEmpty(mapDerivacoes)) // Busca derivacoes na API
            getDerivacoesNoEcommerce(s, configuracaoGeral);
        
        String nomeErro = null;
        List<Long> lista = new ArrayList<>();

        var listavariacoes = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(porduto.getId());
        listavariacoes.removeIf(l -> l.getDescricaoVariacao().isEmpty());
        
        //-----Produto com variacao
        if(!Util.listNullOrEmpty(listavariacoes)){
            String nomeDerivacaoLinha = getDescricaoVariacaoGrade(porduto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decryptWithFixedKey(""));
            String nomeDerivacaoColuna = getDescricaoVariacaoGrade(porduto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decryptWithFixedKey(""));

            DerivacaoMagazordEcommerce derivacaoLinha = mapDerivacoes.get(nomeDerivacaoLinha.toUpperCase().trim());
            DerivacaoMagazordEcommerce derivacaoColuna = mapDerivacoes.get(nomeDerivacaoColuna.toUpperCase().trim());

            if(derivacaoLinha == null || derivacaoColuna == null)
                nomeErro = nomeDerivacaoLinha + XorStringDecoderB.decryptWithFixedKey("") + nomeDerivacaoColuna;
            else{
                lista.add(derivacaoLinha.getIdDerivacao());
                lista.add(derivacaoColuna.getIdDerivacao());
            }
        }else{ //-----Produto sem variacao
            DerivacaoMagazordEcommerce variacao = mapDerivacoes.get(XorStringDecoderB.decryptWithFixedKey("").toUpperCase().trim());
            
            if(variacao == null)
                nomeErro = XorStringDecoderB.decryptWithFixedKey("");
            else
                lista.add(variacao.getIdDerivacao());
        }
        
        if(Util.listNullOrEmpty(lista))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeErro + XorStringDecoderB.decryptWithFixedKey(""));
        
        return lista;
    }
    
    private void getDerivacaoItemNoEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Long idDerivacao) throws UnicoMensagemUsuarioException {    
        Map parametros = new ArrayMap();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idDerivacao);
        parametros.put("", 100);
        int pag = 1;
        
        while(true){            
            parametros.put("", pag);
            RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), GET_DERIVACOES_ITEM, parametros, null);
            
            if(resposta == null)
                break;

            if(!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
                break;
                                    
            ConsultaDerivacaoItemMagazordEcommerce obj = JSONUtil.getObject(resposta.getRetorno(), ConsultaDerivacaoItemMagazordEcommerce.class);
            
            if(obj == null || obj.getData() == null)
                break;
            
            if(Util.listNullOrEmpty(obj.getData().getListaDerivacao()))
                break;
            
            DerivacaoItemDataMagazordEcommerce derivacoesItemData = obj.getData();
            
            mapDerivacaoItem.put(idDerivacao, derivacoesItemData.getListaDerivacao());
            
            //Avanca de pagina somente quando o retorno nao indica mais registros
            if(derivacoesItemData.isMaisRegistros() == false)
                pag ++;
            else
                break;
        }        
    }
    
    private List<DerivacaoItemMagazordEcommerce> getListaDerivacaoItemEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Long idDerivacao, boolean buscarApi) throws UnicoMensagemUsuarioException {        
        List<DerivacaoItemMagazordEcommerce> lista = mapDerivacaoItem.get(idDerivacao); //Busca na memoria
        
        if(buscarApi){
            getDerivacaoItemNoEcommerce(s, configuracaoGeral, idDerivacao); //Busca derivacoes Itens na API
            lista = getListaDerivacaoItemEcommerce(s, configuracaoGeral, idDerivacao, false);//Busca derivacoes Itens na Memoria
        }
        
        return lista;
    } 
    
    private void verificaDerivacaoItemNoEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Long idDerivacao, String nomeDerivacaoItem) throws UnicoMensagemUsuarioException {        
        boolean enviar = false;
        List<DerivacaoItemMagazordEcommerce> lista = getListaDerivacaoItemEcommerce(s, configuracaoGeral, idDerivacao, true);
        
        if(Util.listNullOrEmpty(lista)){
            enviar = true;
        }else{
            Optional<DerivacaoItemMagazordEcommerce> derivacaoItemExiste = lista.stream().filter(i-> {
              if(i.getNomeDerivacaoItem().toUpperCase().compareTo(nomeDerivacaoItem.toUpperCase()) == 0)
                  return true;
              return false;
            }).findFirst();
            
            if(!derivacaoItemExiste.isPresent())
                enviar = true;
        }        
            
        if(enviar)
            enviarDerivacaoitemEcommerce(s, configuracaoGeral, idDerivacao, nomeDerivacaoItem);
    } 
    
    private void enviarDerivacaoitemEcommerce(Sessao s, ConfiguracaoEcommerce configuracaoGeral, Long idDerivacao, String nomeDerivacaoItem) throws UnicoMensagemUsuarioException {
        DerivacaoItemMagazordEcommerce obj = new DerivacaoItemMagazordEcommerce();
        obj.setNomeDerivacaoItem(nomeDerivacaoItem);
        
        //Derivacao Referenciada
        Map parametosDerivacao = new ArrayMap();
        parametosDerivacao.put(XorStringDecoderB.decryptWithFixedKey(""), idDerivacao);
        
        //Transacao
        RespostaTransacaoEcommerce resposta = enviar(s, configuracaoGeral.getId(), POST_DERIVACOES_ITEM, parametosDerivacao, obj);
        if(resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())){
            String erro = trataErroMagazord(resposta);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeDerivacaoItem + XorStringDecoderB.decryptWithFixedKey("") + erro);
        }
        
        DerivacaoItemRetornoMagazordEcommerce retorno = JSONUtil.getObject(resposta.getRetorno(), DerivacaoItemRetornoMagazordEcommerce.class);
        
        //Trata retorno        
        if (retorno != null){
            DerivacaoItemMagazordEcommerce derivacaoRetorno = retorno.getDerivacaoItem();
            mapDerivacaoItem.computeIfAbsent(idDerivacao, k -> new ArrayList<>()).add(derivacaoRetorno);
        }
    }
}
