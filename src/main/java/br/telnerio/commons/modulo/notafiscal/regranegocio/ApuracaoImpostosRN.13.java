package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorCreditoOriundo;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaDeducao;
import br.telnerio.commons.sped.contribuicoes.IndicadorOrigemDeducao;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF700;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM105;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM505;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE110;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.LancamentoSpedRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {
   
   private List<Filial> filiais;
   private LocalDate dataInicial;
   private RegistroE110 registroE110;

   private void processarCreditos(Map<String, RegistroM100> registrosM100, Map<String, RegistroM500> registrosM500, CstPisCofins cst, BigDecimal aliquotaPis, String codigoTipoCredito, BigDecimal aliquotaCofins, BigDecimal valorBase) {
      if (Util.stringNullOrEmpty(codigoTipoCredito)) {
         codigoTipoCredito = XorStringDecoderB.decryptWithFixedKey("");
      }

      if (!CstPisCofins.OUTRAS_OPERACOES.equals(cst) && !CstPisCofins.OUTRAS_OPERACOES_ENTRADA.equals(cst)) {
         RegistroM100 registroM100 = registrosM100.computeIfAbsent(aliquotaPis.setScale(4, RoundingMode.HALF_EVEN) + "-" + codigoTipoCredito, (k) -> {
            return new RegistroM100();
         });
         registroM100.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
         registroM100.setCodigoTipoCredito(codigoTipoCredito);
         registroM100.setAliquotaPis(aliquotaPis);
         RegistroM105 registroM105 = (RegistroM105)registroM100.getRegistroM105().computeIfAbsent(cst.getId(), (k) -> {
            return new RegistroM105();
         });
         registroM105.setCst(cst);
         registroM105.somaValorBaseCalculoTotal(valorBase);
         registroM105.somaValorBaseCalculoNC(valorBase);
         registroM105.somaValorBaseCalculo(valorBase);
         RegistroM500 registroM500 = registrosM500.computeIfAbsent(aliquotaCofins.setScale(4, RoundingMode.HALF_EVEN) + "-" + codigoTipoCredito, (k) -> {
            return new RegistroM500();
         });
         registroM500.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
         registroM500.setCodigoTipoCredito(codigoTipoCredito);
         registroM500.setAliquotaCofins(aliquotaCofins);
         RegistroM505 registroM505 = (RegistroM505)registroM500.getRegistroM505().computeIfAbsent(cst.getId(), (k) -> {
            return new RegistroM505();
         });
         registroM505.setCst(cst);
         registroM505.somaValorBaseCalculoTotal(valorBase);
         registroM505.somaValorBaseCalculoNC(valorBase);
         registroM505.somaValorBaseCalculo(valorBase);
      }

   }

   private void processarF700(RegistroM200 m200, RegistroM600 m600) {
      if (this.dataInicial != null) {
         this.filiais.forEach((filial) -> {
            LancamentoSpedRN.getInstance().buscarLancamentoParaSped(TipoRegistroSped.F700, this.dataInicial, filial.getId()).forEach((lancamento) -> {
               RegistroF700 registroF700;
               if ((registroF700 = new RegistroF700(EnumUtils.getPorId(IndicadorOrigemDeducao.class, lancamento.getTexto2()), EnumUtils.getPorId(IndicadorNaturezaDeducao.class, Integer.valueOf(lancamento.getTexto3())), lancamento.getValor1(), lancamento.getValor2(), lancamento.getValor3(), lancamento.getTexto4(), lancamento.getTexto1())).isCumulativa()) {
                  m200.somaValorOutrasDeducoesCumulativo(registroF700.getValorDeduzirPis());
                  m600.somaValorOutrasDeducoesCumulativo(registroF700.getValorDeduzirCofins());
               } else {
                  m200.somaValorOutrasDeducoesNC(registroF700.getValorDeduzirPis());
                  m600.somaValorOutrasDeducoesNC(registroF700.getValorDeduzirCofins());
               }

            });
         });
      }

   }

   private void processarM210NF(IndicadorIncidenciaTributaria indicador, RegistroM200 m200) {
      getItens().stream().filter((item) -> {
         return item.isSaida() && !Util.bigDecimalNullOrZero(item.getBasePisCofins());
      }).collect(Collectors.toList()).forEach((item) -> {
         this.processarM210(indicador, m200, item.getCstPis(), item.getAliquotaPis(), item.getBasePisCofins());
      });
      m200.getRegistroM210().values().forEach((registroM210) -> {
         if (registroM210.isNaoCumulativo(indicador)) {
            m200.somaValorTotalContribuicaoNC(registroM210.getValorContribuicaoPeriodo());
         } else if (registroM210.isCumulativo(indicador)) {
            m200.somaValorTotalContribuicaoCumulativaPeriodo(registroM210.getValorContribuicaoPeriodo());
         }

      });
   }

   private void processarM210(IndicadorIncidenciaTributaria indicador, RegistroM200 m200, CstPisCofins cst, BigDecimal aliquota, BigDecimal valorBase) {
      String codigo;
      if ((codigo = ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(indicador, cst, aliquota)) == null) {
         codigo = "01";
      }

      String chave = (new StringBuilder()).insert(0, codigo).append("-").append(aliquota).toString();
      RegistroM210 registroM210 = (RegistroM210)m200.getRegistroM210().computeIfAbsent(chave, (k) -> {
         return new RegistroM210();
      });
      registroM210.setCodigoContribuicaoSocialApurada(codigo);
      registroM210.setAliquota(aliquota);
      registroM210.somaValorBaseCalculoContribuicao(valorBase);
   }

   private void processarM610NF(IndicadorIncidenciaTributaria indicador, RegistroM600 m600) {
      getItens().stream().filter((item) -> {
         return item.isSaida() && !Util.bigDecimalNullOrZero(item.getBasePisCofins());
      }).collect(Collectors.toList()).forEach((item) -> {
         this.processarM610(indicador, m600, item.getCstPis(), item.getAliquotaCofins(), item.getBasePisCofins());
      });
      m600.getRegistroM610().values().forEach((registroM610) -> {
         if (registroM610.isNaoCumulativo(indicador)) {
            m600.somaValorTotalContribuicaoNC(registroM610.getValorContribuicaoPeriodo());
         } else if (registroM610.isCumulativo(indicador)) {
            m600.somaValorTotalContribuicaoCumulativaPeriodo(registroM610.getValorContribuicaoPeriodo());
         }

      });
   }

   private void processarM610(IndicadorIncidenciaTributaria indicador, RegistroM600 m600, CstPisCofins cst, BigDecimal aliquota, BigDecimal valorBase) {
      String codigo;
      if ((codigo = ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(indicador, cst, aliquota)) == null) {
         codigo = "01";
      }

      String chave = (new StringBuilder()).insert(0, codigo).append("-").append(aliquota).toString();
      RegistroM610 registroM610 = (RegistroM610)m600.getRegistroM610().computeIfAbsent(chave, (k) -> {
         return new RegistroM610();
      });
      registroM610.setCodigoContribuicaoSocialApurada(codigo);
      registroM610.setAliquota(aliquota);
      registroM610.somaValorBaseCalculoContribuicao(valorBase);
   }

   private IndicadorIncidenciaTributaria getIndicadorIncidenciaTributaria() {
      IndicadorIncidenciaTributaria tributaria = null;
      Filial matriz;
      if ((matriz = this.getMatriz()) != null) {
         tributaria = matriz.getParametroSpedPisCofins().getIncidenciaTributaria();
      }

      if (tributaria == null) {
         tributaria = IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3;
      }

      return tributaria;
   }

   private Filial getMatriz() {
      return FilialRN.getInstance().buscaMatriz(this.filiais.get(0));
   }

   public RegistroE110 getRegistroE110() {
      if (this.registroE110 == null) {
         this.registroE110 = new RegistroE110();
      }

      return this.registroE110;
   }


}
