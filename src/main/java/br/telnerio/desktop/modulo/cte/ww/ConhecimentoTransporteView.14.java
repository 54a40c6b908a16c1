package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ResponsavelSeguro;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

  private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNotaFiscal;
  private UnicoDateTimeField editDataHoraEmissao;

  private UnicoEntidadeComponente editRemetente;

  private UnicoTextArea editObservacoesGerais;
  private UnicoTextArea editObservacoesFixas;
  private UnicoTextField editOutrasCaracteristicasCarga;

  private UnicoEntidadeComponente editMotorista;
  private UnicoTextField editCiot;
  private UnicoEnumComboBox<ResponsavelSeguro> comboResponsavelSeguro;
  private UnicoTextField editNomeSeguradora;
  private UnicoTextField editNumeroApolice;
  private UnicoTextField editNumeroAverbacao;
  private UnicoNumberField editValorAverbacao;
  private UnicoAutoCompletionComboBox comboVeiculo;

  private UnicoCheckBox checkGlobalizado;
  private UnicoTextArea editObservacaoGlobalizado;

  private void atualizaDadosDestinatario(Entidade destinatario) {
    if (destinatario != null) {
      getEditCnpjCpfDestinatario().setValor(null);
      if (destinatario.getTipoPessoa() == TipoPessoa.JURIDICA) {
        getEditCnpjCpfDestinatario().setMascara(TipoMascara.CNPJ.getId());
      } else {
        getEditCnpjCpfDestinatario().setMascara(TipoMascara.CPF.getId());
      }
      getEditCnpjCpfDestinatario().setValor(destinatario.getCnpjCpf());
      getComboEstadoDestinatario().setValor(destinatario.getEndereco().getIdEstado());
      getComboCidadeDestinatario().atualizaDados();
      getComboCidadeDestinatario().setValor(destinatario.getEndereco().getIdCidade());
    } else {
      getEditCnpjCpfDestinatario().setValor(null);
      getComboEstadoDestinatario().setValor(null);
      getComboCidadeDestinatario().setValor(null);
    }
  }

  public UnicoEntidadeComponente getEditRemetente() {
    if (editRemetente == null) {
      editRemetente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
      editRemetente.setObrigatorio(true);
      editRemetente.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((oldValue, newValue) -> {
        if (newValue != null && !newValue.equals(oldValue)) {
          if (newValue instanceof Long) {
            executaAcoesDaTrocaDeRemetente((Long) newValue);
          } else if (newValue instanceof Entidade) {
            executaAcoesDaTrocaDeRemetente(((Entidade) newValue).getId());
          }
        }
      });
      editRemetente.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((oldValue, newValue) -> {
        if (newValue != null && !newValue.equals(oldValue)) {
          executaAcoesDaTrocaDeRemetente((Long) newValue);
        }
      });
      editRemetente.addFocusListener(new FocusAdapter() {

        private Long idAnterior = null;

        @Override
        public void focusGained(FocusEvent e) {
          idAnterior = editRemetente.getValor();
        }

        @Override
        public void focusLost(FocusEvent evt) {
          if (idAnterior == null || !idAnterior.equals(editRemetente.getValor())) {
            ConhecimentoTransporteView.this.executaAcoesDaTrocaDeRemetente(editRemetente.getValor());
          }
        }

      });
    }
    return editRemetente;
  }

  public void executaAcoesDaTrocaDeRemetente(Long idRemetente) {
    atualizaDadosRemetente(idRemetente);
    atualizaOrigemDestino();
    try {
      calcularImpostos();
    } catch (UnicoMensagemUsuarioException ex) {
      UnicoTratamentoExcecao.tratarErro(ex);
    }
  }

  public void atualizaDadosRemetente(Long idRemetente) {
    atualizaDadosRemetente(EntidadeRN.getInstance().buscarPorId(idRemetente));
  }

  public void atualizaDadosRemetente(Entidade remetente) {
    if (remetente != null) {
      getEditCnpjCpfRemetente().setValor(null);
      if (remetente.getTipoPessoa() == TipoPessoa.JURIDICA) {
        getEditCnpjCpfRemetente().setMascara(TipoMascara.CNPJ.getId());
      } else {
        getEditCnpjCpfRemetente().setMascara(TipoMascara.CPF.getId());
      }
      getEditCnpjCpfRemetente().setValor(remetente.getCnpjCpf());
      getComboEstadoRemetente().setValor(remetente.getEndereco().getIdEstado());
      getComboCidadeRemetente().atualizaDados();
      getComboCidadeRemetente().setValor(remetente.getEndereco().getIdCidade());
    } else {
      getEditCnpjCpfRemetente().setValor(null);
      getComboEstadoRemetente().setValor(null);
      getComboCidadeRemetente().setValor(null);
    }
  }

  public void atualizaDadosExpedidor(Long idExpedidor) {
    atualizaDadosExpedidor(EntidadeRN.getInstance().buscarPorId(idExpedidor));
  }

  public void atualizaDadosExpedidor(Entidade expedidor) {
    if (expedidor != null) {
      getEditCnpjCpfExpedidor().setValor(null);
      if (expedidor.getTipoPessoa() == TipoPessoa.JURIDICA) {
        getEditCnpjCpfExpedidor().setMascara(TipoMascara.CNPJ.getId());
      } else {
        getEditCnpjCpfExpedidor().setMascara(TipoMascara.CPF.getId());
      }
      getEditCnpjCpfExpedidor().setValor(expedidor.getCnpjCpf());
      getComboEstadoExpedidor().setValor(expedidor.getEndereco().getIdEstado());
      getComboCidadeExpedidor().atualizaDados();
      getComboCidadeExpedidor().setValor(expedidor.getEndereco().getIdCidade());
    }
  }

  public void atualizaDadosRecebedor(Long idRecebedor) {
    atualizaDadosRecebedor(EntidadeRN.getInstance().buscarPorId(idRecebedor));
  }

  public void atualizaDadosRecebedor(Entidade recebedor) {
    if (recebedor != null) {
      getEditCnpjCpfRecebedor().setValor(null);
      if (recebedor.getTipoPessoa() == TipoPessoa.JURIDICA) {
        getEditCnpjCpfRecebedor().setMascara(TipoMascara.CNPJ.getId());
      } else {
        getEditCnpjCpfRecebedor().setMascara(TipoMascara.CPF.getId());
      }
      getEditCnpjCpfRecebedor().setValor(recebedor.getCnpjCpf());
      getComboEstadoRecebedor().setValor(recebedor.getEndereco().getIdEstado());
      getComboCidadeRecebedor().atualizaDados();
      getComboCidadeRecebedor().setValor(recebedor.getEndereco().getIdCidade());
    }
  }

  public UnicoDateTimeField getEditDataHoraEmissao() {
    if (editDataHoraEmissao == null) {
      editDataHoraEmissao = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
      editDataHoraEmissao.setMascara(XorStringDecoderA.decryptWithFixedKey(""));
      editDataHoraEmissao.setUtilizarSegundos(true);
    }
    return editDataHoraEmissao;
  }

  public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloNotaFiscal() {
    if (comboModeloNotaFiscal == null) {
      comboModeloNotaFiscal = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class,
          XorStringDecoderA.decryptWithFixedKey(""));
      comboModeloNotaFiscal.setObrigatorio(true);
    }
    return comboModeloNotaFiscal;
  }

  public UnicoTextArea getEditObservacoesGerais() {
    if (editObservacoesGerais == null) {
      editObservacoesGerais = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
      editObservacoesGerais.setTamanhoMaximo(2000);
      editObservacoesGerais.addFocusListener(new FocusAdapter() {

        @Override
        public void focusLost(FocusEvent evt) {
          ConhecimentoTransporteView.this.getTransacao().getBtnGravar().requestFocus();
        }
      });
    }
    return editObservacoesGerais;
  }

  public UnicoTextArea getEditObservacoesFixas() {
    if (editObservacoesFixas == null) {
      editObservacoesFixas = new UnicoTextArea("");
      editObservacoesFixas.setEnabled(false);
      editObservacoesFixas.setTamanhoMaximo(2000);
      this.setEnabled(false);
    }
    return editObservacoesFixas;
  }

  public UnicoCheckBox getCheckGlobalizado() {
    if (checkGlobalizado == null) {
      checkGlobalizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""));
      checkGlobalizado.addItemListener(evento -> {
        boolean globalizado = checkGlobalizado.isSelected();
        if (getTransacao().isTranscaoEditavel()) {
          getEditObservacaoGlobalizado().setEnabled(globalizado);
          if (!globalizado) {
            getEditObservacaoGlobalizado().setValor("");
          }
        }
        getEditRemetente().setObrigatorio(!globalizado);
        getEditDestinatario().setObrigatorio(!globalizado);
        getEditRemetente().marcarValido();
        getEditDestinatario().marcarValido();
      });
    }

    return checkGlobalizado;
  }

  public UnicoTextArea getEditObservacaoGlobalizado() {
    if (editObservacaoGlobalizado == null) {
      editObservacaoGlobalizado = new UnicoTextArea("");
      editObservacaoGlobalizado.setEnabled(false);
      editObservacaoGlobalizado.setTamanhoMaximo(256);
    }
    return editObservacaoGlobalizado;
  }

  public UnicoTextField getEditOutrasCaracteristicasCarga() {
    if (editOutrasCaracteristicasCarga == null) {
      editOutrasCaracteristicasCarga = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
    }
    return editOutrasCaracteristicasCarga;
  }

  public UnicoEntidadeComponente getEditMotorista() {
    if (editMotorista == null) {
      editMotorista = new UnicoEntidadeComponente(TipoEntidade.MOTORISTA);
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        editMotorista.addFocusListener(new FocusListener() {

          private Long valorAntigo;

          @Override
          public void focusGained(FocusEvent e) {
            valorAntigo = editMotorista.getValor();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((valorAntigo == null) || !(valorAntigo.equals(editMotorista.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return editMotorista;
  }

  public UnicoAutoCompletionComboBox getComboVeiculo() {
    if (comboVeiculo == null) {
      comboVeiculo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 137);
      comboVeiculo.setRegraNegocio(MeioTransporteRN.getInstance());
    }
    return comboVeiculo;
  }

  public UnicoTextField getEditCiot() {
    if (editCiot == null) {
      editCiot = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
      // every character must belong to the allowed set and the code must have 12 characters
      editCiot.addValidador((componente, valor) -> {
        if (!Util.stringNullOrEmpty(valor)) {
          int count = 0;
          for (int index = 0; index < valor.length(); index++) {
            if (!(XorStringDecoderA.decryptWithFixedKey("").contains(valor.substring(count, count + 1)))) {
              throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""));
            }
            count++;
          }
          if ((valor.length() != 12)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
          }
        }
      });
    }
    return editCiot;
  }

  public UnicoEnumComboBox<ResponsavelSeguro> getComboResponsavelSeguro() {
    if (comboResponsavelSeguro == null) {
      comboResponsavelSeguro = new UnicoEnumComboBox<ResponsavelSeguro>(ResponsavelSeguro.class,
          XorStringDecoderA.decryptWithFixedKey(""));
      comboResponsavelSeguro.insertItemAt(null, 0);
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        comboResponsavelSeguro.addFocusListener(new FocusListener() {

          private ResponsavelSeguro responsavelSeguro;

          @Override
          public void focusGained(FocusEvent e) {
            responsavelSeguro = (ResponsavelSeguro) comboResponsavelSeguro.getValor();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((responsavelSeguro == null) || !(responsavelSeguro.equals(comboResponsavelSeguro.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return comboResponsavelSeguro;
  }

  public UnicoTextField getEditNomeSeguradora() {
    if (editNomeSeguradora == null) {
      editNomeSeguradora = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        editNomeSeguradora.addFocusListener(new FocusListener() {

          private String valorAntigo;

          @Override
          public void focusGained(FocusEvent e) {
            valorAntigo = editNomeSeguradora.getValorString();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((valorAntigo == null) || !(valorAntigo.equals(editNomeSeguradora.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return editNomeSeguradora;
  }

  public UnicoTextField getEditNumeroApolice() {
    if (editNumeroApolice == null) {
      editNumeroApolice = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        editNumeroApolice.addFocusListener(new FocusListener() {

          private String valorAntigo;

          @Override
          public void focusGained(FocusEvent e) {
            valorAntigo = editNumeroApolice.getValorString();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((valorAntigo == null) || !(valorAntigo.equals(editNumeroApolice.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return editNumeroApolice;
  }

  public UnicoTextField getEditNumeroAverbacao() {
    if (editNumeroAverbacao == null) {
      editNumeroAverbacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
      // a filled-in number must have exactly 20 characters
      editNumeroAverbacao.addValidador((componente, valor) -> {
        if (!Util.stringNullOrEmpty(valor)) {
          if (valor.length() != 20) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
          }
        }
      });
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        editNumeroAverbacao.addFocusListener(new FocusListener() {

          private String valorAntigo;

          @Override
          public void focusGained(FocusEvent e) {
            valorAntigo = editNumeroAverbacao.getValorString();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((valorAntigo == null) || !(valorAntigo.equals(editNumeroAverbacao.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return editNumeroAverbacao;
  }

  public UnicoNumberField getEditValorAverbacao() {
    if (editValorAverbacao == null) {
      editValorAverbacao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
    }
    return editValorAverbacao;
  }

}
