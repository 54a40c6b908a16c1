/*
 * Reports to the loyalty service, in the background, that the coupon of a concluded sale was
 * cancelled. Real-time integration must be licensed. A pending CANCELAR_VENDA send is recorded
 * first, and concluirEnvio marks it done only when the HTTP response is ok and the body reports
 * success. Every other outcome, including an unavailable service, leaves it pending. Unlike the
 * other classes here, the operation is passed in rather than read from the context.
 */
package Sistema.RN.Mercafacil;

import Sistema.Componentes.FormUtility;
import Sistema.Control.PdvControl;
import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacil;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacilFactory;
import br.telnerio.commons.core.integracaomercafacil.GeraCouponID;
import br.telnerio.commons.core.integracaomercafacil.model.CouponMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.response.GenericMercaFacilResponse;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;

public class CancelaCouponMercafacil {

  private final EndPointMercafacil endPoint = EndPointMercafacil.CANCELAR_VENDA;
  private final PdvControl pdvControl = PdvControl.getPdvControl();
  private final Operacao operacao;

  public CancelaCouponMercafacil(Operacao operacao) {
    this.operacao = operacao;
  }

  /**
   * All three guards must pass: concluded, a sale, and the feature active; otherwise nothing is
   * recorded or sent.
   */
  public void cancelar() {
    if (!operacao.getTipo().isConcluido()) {
      return;
    }

    if (!operacao.getTipo().isVenda()) {
      return;
    }

    if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL)) {
      return;
    }

    new DoInBackGround(ImpressaoComprovanteNfce.decodeString(""))
        .executar(() -> {
          // Recorded before the call so the cancellation remains pending if the request never
          // completes.
          EnvioMercafacilRN.getInstance().addPendencia(pdvControl.getSessao(), operacao.getId(), endPoint);
          ClientMercafacil client = ClientMercafacilFactory.get(pdvControl.getSessao().getFilial());
          CouponMercaFacil couponMercaFacil = new CouponMercaFacil();
          // The coupon identifier is derived from the operation by GeraCouponID.
          couponMercaFacil.setCoupon(new GeraCouponID().gerar(operacao));

          pdvControl.getLog().escreve("INFO    ", FormUtility.decodeString(""), couponMercaFacil.getCoupon());

          try {
            HttpClientResponse response = client.couponsCacellation(couponMercaFacil);

            // A non-ok response returns without logging and leaves the send pending.
            if (!response.isOk()) {
              return;
            }

            GenericMercaFacilResponse genericMercaFacilResponse = client.toObject(response.getEntity(), GenericMercaFacilResponse.class);
            pdvControl.getLog().escreve("INFO    ", ImpressaoComprovanteNfce.decodeString(""), genericMercaFacilResponse.isSuccess());
            pdvControl.getLog().escreve("INFO    ", FormUtility.decodeString(""), genericMercaFacilResponse.getRequestId());

            if (!genericMercaFacilResponse.isSuccess()) {
              return;
            }

            EnvioMercafacilRN.getInstance().concluirEnvio(pdvControl.getSessao(), operacao.getId(), endPoint, genericMercaFacilResponse.getRequestId());
          } catch (UnicoServicoIndisponivelException e) {
            pdvControl.getLog().escreveErro("SYSERR  ", e);
          }
        });
  }
}
