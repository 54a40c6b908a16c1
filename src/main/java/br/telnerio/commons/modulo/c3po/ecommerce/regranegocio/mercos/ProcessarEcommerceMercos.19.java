package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTipoPedido;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ConfiguracaoEcommerceTipoPedidoRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.tipopedido.TipoPedidoEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

    DateTimeFormatter formatoData = DateTimeFormatter.ofPattern("");



    @Override
    public void buscarTipoPedidoNoEcommerce(Sessao s, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso progresso)
            throws UnicoMensagemUsuarioException {

        Map<String, ConfiguracaoEcommerceTipoPedido> mapTipoPedido = new HashMap();
        ConfiguracaoEcommerce oConfEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);
        List<ConfiguracaoEcommerceTipoPedido> listaBanco = ConfiguracaoEcommerceTipoPedidoRN.getInstance().buscarPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);

        if (progresso != null)
            progresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
        if (!Util.longNullOuZero(idConfiguracaoEcommerce)) {

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(XorStringDecoderB.decryptWithFixedKey(""));

            LocalDateTime dataUltimaBusca = oConfEcommerce.getDataBuscaTipoPedido();

            if (dataUltimaBusca == null) {
                dataUltimaBusca = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatter);
            }

            while (true) {
                Map<String, Object> parametros = new HashMap();
                parametros.put(XorStringDecoderB.decryptWithFixedKey(""), dataUltimaBusca.withNano(0)
                        .format(formatter)
                        .replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

                RespostaTransacaoEcommerce resp = this.enviar(s, idConfiguracaoEcommerce, GET_TIPO_PEDIDO,parametros,null);

                if (!StatusTransacaoEcommerce.ENVIADO.equals(resp.getStatus())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                List<TipoPedidoEcommerceMercos> lista = JSONUtil.getObjectCollection(resp.getArrayRetorno(), TipoPedidoEcommerceMercos.class);
                if (Util.listNullOrEmpty(lista)) {
                    break;
                }

                for (TipoPedidoEcommerceMercos oPedido : lista) {
                    if (oPedido == null) {
                        continue;
                    }
                    if (!Util.longNullOuZero(oPedido.getCodigoTipoPedido())) {
                        if (oPedido.isExcluido()) {
                            removeTipoPedido(listaBanco, oPedido);

                        } else {
                            ConfiguracaoEcommerceTipoPedido oAux = new ConfiguracaoEcommerceTipoPedido();
                            oAux.setIdConfiguracaoEcommerce( oConfEcommerce.getId() );
                            oAux.setCodigo(String.valueOf(oPedido.getCodigoTipoPedido()));
                            oAux.setDescricao(oPedido.getNomeTipoPedido());
                            mapTipoPedido.put(oAux.getCodigo(), oAux);
                        }
                        LocalDateTime dataUltimaAlteracao = LocalDateTime.parse(oPedido.getUltimaAlteracao(), formatoData).withNano(0);
                        if (dataUltimaBusca.isBefore(dataUltimaAlteracao)) {
                            dataUltimaBusca = dataUltimaAlteracao;
                        }
                    }
                }
            }

            oConfEcommerce.setDataBuscaTipoPedido(dataUltimaBusca);
            ConfiguracaoEcommerceCommonRN.getInstance().alterar(oConfEcommerce, s);
            gravaTipoPedido(s, listaBanco, mapTipoPedido, idConfiguracaoEcommerce);
        }
    }

    private void removeTipoPedido(List<ConfiguracaoEcommerceTipoPedido> listaBanco, TipoPedidoEcommerceMercos oPedido) {

        if (!Util.listNullOrEmpty(listaBanco)) {

            listaBanco.removeIf(e -> e.getCodigo().equals(String.valueOf(oPedido.getCodigoTipoPedido())));

        }
    }

    private void gravaTipoPedido(Sessao s, List<ConfiguracaoEcommerceTipoPedido> listaBanco, Map<String, ConfiguracaoEcommerceTipoPedido> mapTipoPedido, Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException{

        if (listaBanco==null ) {
            listaBanco = new ArrayList<>();
        }

        if (!Util.mapNullOrEmpty(mapTipoPedido)) {
            for (Map.Entry<String, ConfiguracaoEcommerceTipoPedido> entry : mapTipoPedido.entrySet()) {

                ConfiguracaoEcommerceTipoPedido oAtualiza = listaBanco.stream()
                        .filter(e -> e.getCodigo().equals(entry.getKey()))
                        .findFirst()
                        .orElse(null);

                if (oAtualiza != null) {
                    oAtualiza.setDescricao(entry.getValue().getDescricao());
                } else {
                    listaBanco.add(entry.getValue());
                }

            }
        }

        ConfiguracaoEcommerceTipoPedidoRN.getInstance().gravarLista(s,listaBanco, idConfiguracaoEcommerce );
    }

    private boolean verificaPedidoBonificacao(ConfiguracaoEcommerce oConfiguracaoEcommerce, PedidoMercosEcommerce oPedido) {

        if (!Util.stringNullOrEmpty(oConfiguracaoEcommerce.getCodigoTipoPedidoBonificacao()) && !Util.longNullOuZero(oPedido.getCodigoTipoPedido())) {

            if (oConfiguracaoEcommerce.getCodigoTipoPedidoBonificacao().equals(String.valueOf(oPedido.getCodigoTipoPedido()))) {

                return true;
            }

        }

        return false;
    }

    private List<Long> buscaIdEntidadesSincronizar(ConfiguracaoEcommerce configuracaoEcommerce)
    {
        List<Long> listaIdEntidades = new ArrayList<>();
        Long millis = null;
        if (configuracaoEcommerce.getUltimaSincronizacao() != null)
        {
            millis = DataHoraFactory.localDateTime2Millis(configuracaoEcommerce.getUltimaSincronizacao());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO))
        {
            listaIdEntidades.addAll(buscarListaIdEntidadeLimiteCredito(millis));
            return listaIdEntidades;
        }

        List<Entidade> entidades = EntidadeRN.getInstance().buscarListaEntidadeEnviarMercosPorMillis(millis);

        if (!Util.listNullOrEmpty(entidades)) {
            listaIdEntidades.addAll(entidades.stream().map(Entidade::getId).collect(Collectors.toList()));
        }

        return listaIdEntidades;
    }

    private List<Long> buscarListaIdEntidadeLimiteCredito(Long millis)
    {
        List<Long> listaIdEntidades = new ArrayList<Long>();
        USelect select = montaSelectBuscaLimiteCredito(millis);
        Sql sql = new Sql(select);

        sql.executaQuery();
        Long idEntidade;
        while(sql.next())
        {
            idEntidade = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            if (!listaIdEntidades.contains(idEntidade))
            {
                listaIdEntidades.add(idEntidade);
            }
        }
        sql.close();

        return listaIdEntidades;
    }

    private USelect montaSelectBuscaLimiteCredito(Long millis)
    {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.setDistinct(true);
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(millis)) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, millis));
        }

        // union
        USelect select2 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select2.setDistinct(true);
        select2.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(millis)) {
            select2.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, millis));
        }

        USelect select3 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select3.setDistinct(true);
        select3.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select3.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(millis)) {
            select3.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, millis));
        }

        USelect select4 = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select4.setDistinct(true);
        select4.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select4.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (!Util.longNullOuZero(millis)) {
            select4.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, millis));
        }

        // chain: select2 -> select3 -> select4 -> select
        select4.setUniao(select, false);
        select3.setUniao(select4, false);
        select2.setUniao(select3, false);

        return select2;
    }

    private void consisteDadosExpedicaoItem(Sessao s, ConfiguracaoEcommerce configuracaoEcommerce, PedidoMercosEcommerce oPedido, GeradorPedidoItem oItemGerador)
    {
        if (configuracaoEcommerce.isForcaVendas() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            oItemGerador.setDadosExpedicao(getIdFilial(s, configuracaoEcommerce), getIdLocalRetirada(s, configuracaoEcommerce), getRetiradaEntrega(oPedido));
        }

    }

    private TipoRetiradaEntregaItem getRetiradaEntrega(PedidoMercosEcommerce oPedido) {
        TipoRetiradaEntregaItem retirada = null;
        String transportadora = "";

        if (!Util.stringNullOrEmpty(oPedido.getModalidadeEntrega())) {
            transportadora = Util.removerAcentos(oPedido.getModalidadeEntrega());
        } else if (!Util.stringNullOrEmpty(oPedido.getNomeTransportadora())) {
            transportadora = Util.removerAcentos(oPedido.getNomeTransportadora());
        }

        if (!Util.stringNullOrEmpty(transportadora)) {
            transportadora = transportadora.trim();
            if (transportadora.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                retirada = TipoRetiradaEntregaItem.RETIRADA;
            } else if (transportadora.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                retirada = TipoRetiradaEntregaItem.ENTREGA;
            }
        }

        if (retirada == null) {
            retirada = TipoRetiradaEntregaItem.RETIRADA;
        }

        return retirada;
    }



}
