package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Control.VendaAcao;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.VendeItem;
import Sistema.View.LinhaPagamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import evdemex.pojo.Cliente;
import evdemex.pojo.DavPdv;

/**
 * Responsável por recuperar uma venda do PDV a partir de uma operação gravada.
 */
public class RecuperaVenda {

   private PdvControl pc = PdvControl.getPdvControl();
   private OperacaoContexto contexto = pc.getOperacaoContexto();
   private VendaAcao vendaAcao = new VendaAcao("", false);
   private RelatorioProdutosNaoRecuperados rpnr = new RelatorioProdutosNaoRecuperados();

   /**
    * Método utilizado para executar a rotina de recuperação.
    *
    * @param idOperacao Objeto que define o id da operacao a ser recuperada.
    * @throws UnicoMensagemUsuarioException ao exibir o relatório de exceções
    * @return DavPdv
    */
   public DavPdv recuperar(Long idOperacao) throws UnicoMensagemUsuarioException {
      DavPdv dav = null;

      pc.getPainelVenda().reset();
      vendaAcao.setaPdvControl(pc);

      Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
      List itensOperacao = ItemUtil.getInstance().getItensOperacao(idOperacao, false);
      recuperarItens(itensOperacao);
      recuperarOperacao(operacao);
      recuperarNomePauta();
      dav = getDav(itensOperacao);
      imprimirRelatorioComExcecoes();
      return dav;
   }

   /**
    * Método que recupera os itens da operação.
    *
    * @param itens Itens a ser recuperado.
    */
   private void recuperarItens(List<DetalheItem> itens) {
      for (DetalheItem detalheItem : itens) {
         Item item = detalheItem.getItem();
         if (item.isCancelado() || item.getKit() == TipoKit.KIT_PAI) {
            continue;
         }
         if (!Util.stringNullOrEmpty(item.getNumeroDav())) {
            continue;
         }
         if (item.getPauta() > 0 && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            contexto.setPautaPrecos(item.getPauta());
         }
         if (!Util.stringNullOrEmpty(item.getVendedor())) {
            contexto.setVendedorAtual(item.getVendedor());
         }
         ProdutoPdv produtoPeloCodigo = ProdutoPdv.getProdutoPeloCodigo(item.getProduto());
         detalheItem.setProduto(produtoPeloCodigo);
         if (produtoPeloCodigo == null) {
            rpnr.registrarProduto(item, GeraHtmlValePresente.xorDecodeText(""));
            continue;
         }

         vendaAcao.validarEstoqueProduto(produtoPeloCodigo);
         if (produtoPeloCodigo.isCriticado()) {
            rpnr.registrarProduto(item, produtoPeloCodigo.getCritica());
            continue;
         }

         if (Util.stringNullOrEmpty(item.getPromocao())) {
            produtoPeloCodigo.setPreco(item.getPrecoUnitario());
         }

         produtoPeloCodigo.setUnidade(item.getUnidadeMedida());
         produtoPeloCodigo.setIdEmbalagem(item.getIdEmbalagem());
         produtoPeloCodigo.setCodigoOriginal(item.getSinonimo());
         produtoPeloCodigo.setFatorConversao(item.getFatorConversao());
         produtoPeloCodigo.setPauta(item.getPauta());

         if (!Util.longNullOuZero(item.getIdEmbalagem())) {
            Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem());
            if (embalagem != null) {
               produtoPeloCodigo.configurarPrecoEmbalagem(embalagem, null);
               produtoPeloCodigo.setDescricaoEmbalagem(embalagem.getDescricao());
            }
         }

         if (item.isDeduzIcmsDesonerado()) {
            item.setDescontoItem(item.getDescontoItem().subtract(item.getValorIcmsDesonerado()));
         }

         item.setContador(0);
         item.setItemEcf(0);
         item.setDescontoSubtotal(BigDecimal.ZERO);
         item.setArredondamento(BigDecimal.ZERO);
         item.setDescontoPromocao(BigDecimal.ZERO);
         item.setQuantidadePromocao(BigDecimal.ZERO);
         item.setDescontoPromocaoAbatido(BigDecimal.ZERO);
         item.setPercentualDescontoPromocao(BigDecimal.ZERO);
         item.setPromocaoMercafacil("");
         item.setPromocao("");

         VendeItem.aplicarDescontoPromocao(produtoPeloCodigo, item);
         vendaAcao.gravaImprimeItem(detalheItem);
      }
   }

   /**
    * Método que recupera dados da operação.
    *
    * @param operacao Operacao
    */
   private void recuperarOperacao(Operacao operacao) {
      if (operacao == null) {
         return;
      }
      contexto.getOperacao().setDescontoSubtotal(operacao.getDescontoSubtotal());
      contexto.getOperacao().setArredondamento(operacao.getArredondamento());
      contexto.getOperacao().setCliente(operacao.getCliente());
      contexto.getOperacao().setIdOperacaoRecuperada(operacao.getId());
      contexto.getOperacao().setUuidOperacaoRecuperada(operacao.getUuid());

      contexto.setDescontoSubTotalRecuperado(operacao.getDescontoSubtotal());
      contexto.setArredondamentoRecuperado(operacao.getArredondamento());
      contexto.setValorBrutoRecuperado(operacao.getValorBruto());

      if (Util.stringNullOrEmpty(operacao.getCliente())
              || operacao.getCliente().equals("")) {
         recuperarConsumidor(operacao);
      } else {
         recuperarCliente(operacao);
      }
   }

   /**
    * Método que recupera o consumidor.
    *
    * @param operacao Operacao
    */
   private void recuperarConsumidor(Operacao operacao) {
      boolean temCpfCnpj = !Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj());
      boolean temNome = !Util.stringNullOrEmpty(operacao.getConsumidorNome());
      boolean temDados = temCpfCnpj || temNome;

      if (temDados) {
         if (operacao.getStatusAguardarVenda() == StatusAguardarVenda.AGUARDANDO_RECUPERACAO) {
            if (!temCpfCnpj) {
               return;
            }
         }
         contexto.identificaConsumidor(operacao.getConsumidorCpfCnpj(), operacao.getConsumidorNome(),
                 operacao.getConsumidorEndereco());

     
      contexto.getOperacao().setConsumidorBairro(operacao.getConsumidorBairro());
      contexto.getOperacao().setConsumidorCep(operacao.getConsumidorCep());
      contexto.getOperacao().setConsumidorComplemento(operacao.getConsumidorComplemento());
      contexto.getOperacao().setConsumidorIdCidade(operacao.getConsumidorIdCidade());
      contexto.getOperacao().setConsumidorIdEstado(operacao.getConsumidorIdEstado());
      contexto.getOperacao().setConsumidorIdPais(operacao.getConsumidorIdPais());
      contexto.getOperacao().setConsumidorIE(operacao.getConsumidorIE());
      contexto.getOperacao().setConsumidorNumero(operacao.getConsumidorNumero());
      contexto.getOperacao().setConsumidorTelefone(operacao.getConsumidorTelefone());
      contexto.getOperacao().setEmail(operacao.getEmail());

      contexto.setConsumidorCidade(CidadeRN.getInstance().buscarPorId(operacao.getConsumidorIdCidade()));
      contexto.setConsumidorEstado(EstadoRN.getInstance().buscarPorId(operacao.getConsumidorIdEstado()));
      contexto.setConsumidorPais(PaisRN.getInstance().buscarPorId(operacao.getConsumidorIdPais()));
       }
   }

   /**
    * Metodo que recupera o cliente da operacao.
    *
    * @param operacao Operacao
    */
   private void recuperarCliente(Operacao operacao) {
      pc.getLog().escreve("", LinhaPagamento.decryptString(""));
      Cliente cliente = pc.getClientEntidade().getCliente(operacao.getCliente(), true);
      contexto.setCliente(cliente);
      if (cliente == null) {
         pc.exibeMensagem(GeraHtmlValePresente.xorDecodeText(""),
                   LinhaPagamento.decryptString(""));
        }
     }

   /**
    * Método que realiza a chamada de exibição para relatório de exceções.
    *
    * @throws UnicoMensagemUsuarioException ao exibir o relatório
    */
   private void imprimirRelatorioComExcecoes() throws UnicoMensagemUsuarioException {
      if (rpnr.size() > 0) {
         if (rpnr.size() == 1) {
            pc.exibeMensagem(GeraHtmlValePresente.xorDecodeText(""),
                    LinhaPagamento.decryptString(""));
         } else {
            pc.exibeMensagem(GeraHtmlValePresente.xorDecodeText(""),
                    LinhaPagamento.decryptString("") + rpnr.size() + GeraHtmlValePresente.xorDecodeText(""));
         }
         JanelaRelatorio.visualizar(rpnr.imprimir());
      }
   }

   /**
    * Método para obtenção de Dav.
    *
    * @param itensRecuperados Itens a serem recuperados.
    * @return DavPdv
    */
   private DavPdv getDav(List<DetalheItem> itensRecuperados) {
      Optional<DetalheItem> davs = itensRecuperados.stream().filter(i -> {
         if (!Util.stringNullOrEmpty(i.getItem().getNumeroDav())) {
            return true;
         }
         return false;
      }).findFirst();
      if (davs.orElse(null) != null) {
         Item item = davs.get().getItem();
         try {
            return pc.getClientDav().getDav(item.getTipoDav().intValue(), item.getNumeroDav(), false);
         } catch (UnicoMensagemUsuarioException e) {
            pc.getLog().escreveErro("", e);
         }
      }
      return null;
   }

   /**
    * Método que recupera nome da pauta de preço
    */
   private void recuperarNomePauta() {
      if (contexto.getPautaPrecos() > 0) {
         for (Object pp : PautaPreco.getInstance().getListPautaPreco(pc.getSessao())) {
            PautaPreco pauta = (PautaPreco) pp;
            if (pauta.getId().equals(contexto.getPautaPrecos())) {
               contexto.setNomePautaPrecos(pauta.getNome());
               break;
            }
         }
      }
   }

}
